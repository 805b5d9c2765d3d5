/*
 * Declares the CIAM preference keys as static constants and builds, on each call of
 * getPreferences, a new tree of preference containers with one Preference per key, holding a
 * default value, a title and a tooltip. Preferences are first registered in a map keyed by their
 * constant, then looked up by the same constants and attached to nested containers under a single
 * CHMI root. The isCadf flag is passed into the Next UUP Times preference and also decides whether
 * that preference's container joins the AUP/UUP branch. The static keys are the only state shared
 * between calls.
 */
package selveria.cfmu.chmi.preference;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.model.ciam.TimeOfDay;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of Preferences of CIAM
 */
public class CiamPreferences {

	// The list of Preferences of CIAM
	public static final PreferenceKey<String> CIAM_AUP_FROM_UNTIL_TIME
	= new PreferenceKey<String>("chmi.ciam.general.query.auptime", String.class);

	/**
	 * Each key pairs a string identifier with the class token of its value type; the four unit
	 * keys below all use UnitHeader[] and differ only by identifier.
	 */
	public static final PreferenceKey<UnitHeader[]> CIAM_QUERY_SELECTED_AMC_ID
	= new PreferenceKey<UnitHeader[]>("chmi.ciam.general.query.selectedAmcs", UnitHeader[].class );

	public static final PreferenceKey<UnitHeader[]> CIAM_QUERY_AVAILABLE_AMC_ID
	= new PreferenceKey<UnitHeader[]>("chmi.ciam.general.query.availableAmcs", UnitHeader[].class );

	public static final PreferenceKey<UnitHeader[]> CIAM_QUERY_SELECTED_FMP_ID
	= new PreferenceKey<UnitHeader[]>("chmi.ciam.general.query.selectedFmps", UnitHeader[].class );

	public static final PreferenceKey<UnitHeader[]> CIAM_QUERY_AVAILABLE_FMP_ID
	= new PreferenceKey<UnitHeader[]>("chmi.ciam.general.query.availableFmps", UnitHeader[].class );

	// BEGIN OF USABILITY
	public static final PreferenceKey<Color> ATS_CDR1_TEXT_COLOR
	= new PreferenceKey<Color>("chmi.ciam.general.list.atsCdr1TextColor", Color.class);
	/**
	 * Keys under the "general.list" identifier prefix are placed in the List container by
	 * getPreferences.
	 */
	public static final PreferenceKey<Color> CDR2_TEXT_COLOR
	= new PreferenceKey<Color>("chmi.ciam.general.list.cdr2TextColor", Color.class);
	public static final PreferenceKey<Color> NOTOPENED_TEXT_COLOR
	= new PreferenceKey<Color>("chmi.ciam.general.list.notOpenedTextColor", Color.class);

	/**
	 * Keys under the "asmonitor" prefix go into the ASM Monitor container; RSA_LEGEND_COLOUR is
	 * the only colour preference there whose flags read true, false, false, false, true instead of
	 * false, true, true, false, true.
	 */
	public static final PreferenceKey<Color> RSA_LEGEND_COLOUR
	= new PreferenceKey<Color>("chmi.ciam.general.asmonitor.rsaLegend", Color.class);

	public static final PreferenceKey<Color> AMA_NAM_AVAIL_COLOUR
	= new PreferenceKey<Color>("chmi.ciam.general.asmonitor.amaNamAvailability", Color.class);

	public static final PreferenceKey<Color> AMA_NAM_AVAIL_FBZ_COLOUR
	= new PreferenceKey<Color>("chmi.ciam.general.asmonitor.amaNamAvailabilityFbz", Color.class);

	public static final PreferenceKey<Color> AMA_NAM_ALLOC_COLOUR
	= new PreferenceKey<Color>("chmi.ciam.general.asmonitor.amaNamAllocation", Color.class);

	public static final PreferenceKey<Color> RCA_ALLOC_COLOUR
	= new PreferenceKey<Color>("chmi.ciam.general.asmonitor.rcaAllocation", Color.class);

	public static final PreferenceKey<Color> UUP_BORDER_COLOUR
	= new PreferenceKey<Color>("chmi.ciam.uup.bordercolor", Color.class);

	/**
	 * P3_COLOR keeps the "general.list" prefix and goes into the List container, although its
	 * display text describes a background colour rather than a text colour.
	 */
	public static final PreferenceKey<Color> P3_COLOR
	= new PreferenceKey<Color>("chmi.ciam.general.list.p3Color", Color.class);
	// END OF USABILITY
	
	public static final PreferenceKey<Boolean> CIAM_AUP_EXPAND_AFTER_RSA_UPDATE
	= new PreferenceKey<Boolean>("chmi.ciam.aup.expansion.rsaupdate", Boolean.class);

	/**
	 * This separator key carries an "asmonitor" identifier and is attached to the ASM Monitor
	 * container, not to the AUP/UUP Export container.
	 */
	public static final PreferenceKey<String> CIAM_EXPORT_CHARACTER
	= new PreferenceKey<String>("chmi.ciam.general.asmonitor.exportSeparator", String.class);

	public static final PreferenceKey<Boolean> CIAM_EXPORT_WITH_FULL_DATA
	= new PreferenceKey<Boolean>("chmi.ciam.aup.export.full", Boolean.class);

	/**
	 * The only key whose preference receives isCadf as its second flag instead of a constant.
	 */
	public static final PreferenceKey<TimeOfDay[]> CIAM_UUP_NEXT_UUP_TIMES
	= new PreferenceKey<TimeOfDay[]>("chmi.ciam.uup.nextuuptimes", TimeOfDay[].class );
	
	/**
	 * Carries a "general.query" identifier and is attached to the Query container.
	 */
	public static final PreferenceKey<Integer> CIAM_SELECT_MULTIPLE_AUP_LIMIT
	= new PreferenceKey<Integer>("chmi.ciam.general.query.multipleSelectLimit", Integer.class );

	/**
	 * Gets the list of preferences
	 * @param isCadf whether the Next UUP Times preferences are included
	 * @return the unmodifiable preference tree
	 */
	public static List<PreferenceContainer> getPreferences(boolean isCadf) {

		// use order
		List<PreferenceContainer> preferences = new ArrayList<PreferenceContainer>();

		// Lookup table from key to preference. Every put and every get below uses the same static
		// key instances, so each lookup finds its entry; a key that was never put would make get
		// return null.
		Map<PreferenceKey<?>, Preference<?>> preferencesById = new HashMap<PreferenceKey<?>, Preference<?>>();

		// GENERAL - QUERY
		preferencesById.put(CIAM_AUP_FROM_UNTIL_TIME,
				new Preference<String>(
						CIAM_AUP_FROM_UNTIL_TIME,
						"06:00",
						"Default AUP From and Until time",
						"Time (hh:mm) at which AUP validity period starts and ends",
						true, false, false, false, true));
		// Unit list preferences default to a zero-length array, so the default holds no units
		// rather than null.
		preferencesById.put(CIAM_QUERY_SELECTED_AMC_ID,
				new Preference<UnitHeader[]>(
						CIAM_QUERY_SELECTED_AMC_ID,
						new UnitHeader[0],
						"Selected AMC Identifiers",
						"List of AMCs selected for query",
						true, true, false, false, true));
		preferencesById.put(CIAM_QUERY_AVAILABLE_AMC_ID,
				new Preference<UnitHeader[]>(
						CIAM_QUERY_AVAILABLE_AMC_ID,
						new UnitHeader[0],
						"Available AMC Identifiers",
						"List of AMCs available for query",
						true, true, false, false, true));
		preferencesById.put(CIAM_QUERY_SELECTED_FMP_ID,
				new Preference<UnitHeader[]>(
						CIAM_QUERY_SELECTED_FMP_ID,
						new UnitHeader[0],
						"Selected FMP Identifiers",
						"List of FMPs selected for query",
						true, true, false, false, true));
		preferencesById.put(CIAM_QUERY_AVAILABLE_FMP_ID,
				new Preference<UnitHeader[]>(
						CIAM_QUERY_AVAILABLE_FMP_ID,
						new UnitHeader[0],
						"Available FMP Identifiers",
						"List of FMPs available for query",
						true, true, false, false, true));

		// GENERAL - LIST
		preferencesById.put(ATS_CDR1_TEXT_COLOR,
				new Preference<Color>(
						ATS_CDR1_TEXT_COLOR,
						new Color(0xFF, 0x00, 0x00),
						"ATS and CDR1 text colour",
						"Text color for CDRs of type ATS and CDR1",
						false, true, true, false, true));
		// 0x80 is 128, so the CDR2 default is a half-intensity green; the NOT OPENED default below
		// uses 128 on all three channels, which gives a mid grey.
		preferencesById.put(CDR2_TEXT_COLOR,
				new Preference<Color>(
						CDR2_TEXT_COLOR,
						new Color(0x00, 0x80, 0x00),
						"CDR2 text colour",
						"Text color for CDRs of type CDR2",
						false, true, true, false, true));
		preferencesById.put(NOTOPENED_TEXT_COLOR,
				new Preference<Color>(
						NOTOPENED_TEXT_COLOR,
						new Color(0x80, 0x80, 0x80),
						"NOT OPENED text colour",
						"Text color for CDRs containing the remark \"NOT OPENED\"",
						false, true, true, false, true));

		// General - ASM Monitor
		preferencesById.put(RSA_LEGEND_COLOUR,
				new Preference<Color>(
						RSA_LEGEND_COLOUR,
						new Color(0x00, 0x80, 0x00, 0xFF),
						"RSA legend colour",
						"The colour of RSA allocation line text.",
						true, false, false, false, true));

		// The four-argument constructor receives an alpha of 0xFF, which is 255 and fully opaque,
		// the same as the default alpha of the three-argument form used elsewhere.
		preferencesById.put(AMA_NAM_AVAIL_COLOUR,
				new Preference<Color>(
						AMA_NAM_AVAIL_COLOUR,
						new Color(0x00, 0x33, 0xff, 0xFF),
						"AMA-NAM availability colour",
						"The colour of AMA and NAM availability bars.",
						false, true, true, false, true));
		preferencesById.put(AMA_NAM_AVAIL_FBZ_COLOUR,
				new Preference<Color>(
						AMA_NAM_AVAIL_FBZ_COLOUR,
						new Color(0x00, 0x00, 0x00, 0xFF),
						"AMA-NAM availability colour for FBZ",
						"The colour of AMA and NAM availability bars for FBZ.",
						false, true, true, false, true));
		preferencesById.put(AMA_NAM_ALLOC_COLOUR,
				new Preference<Color>(
						AMA_NAM_ALLOC_COLOUR,
						new Color(0x00, 0x99, 0x00, 0xFF),
						"AMA-NAM allocation colour",
						"The colour of AMA and NAM allocation bars.",
						false, true, true, false, true));
		// RCA allocation has the same default RGB (0x00, 0x99, 0x00) as AMA-NAM allocation, so
		// both bars start in the same green until one of them is changed.
		preferencesById.put(RCA_ALLOC_COLOUR,
				new Preference<Color>(
						RCA_ALLOC_COLOUR,
						new Color(0x00, 0x99, 0x00, 0xFF),
						"RCA allocation colour",
						"The colour of RCA allocation bars.",
						false, true, true, false, true));

		// Registered alongside the other colours but attached to the UUP Edition container under
		// AUP/UUP, not to the General branch.
		preferencesById.put(UUP_BORDER_COLOUR,
				new Preference<Color>(
						UUP_BORDER_COLOUR,
						new Color(0xff, 0xff, 0x00),
						"UUP edition border colour",
						"The colour of the border when editing UUP.",
						false, true, true, false, true));
		// 0xC8 is 200 and 0x0 is zero, so the default is red 255, green 200, blue 0.
		preferencesById.put(P3_COLOR,
				new Preference<Color>(
						P3_COLOR,
						new Color(0xFF, 0xC8, 0x0),
						"P3 Background colour",
						"Background colour for P3 items",
						false, true, true, false, true));
		
		// CIAM - AUP UUP - Expansion
		preferencesById.put(CIAM_AUP_EXPAND_AFTER_RSA_UPDATE,
				new Preference<Boolean>(
						CIAM_AUP_EXPAND_AFTER_RSA_UPDATE,
						Boolean.TRUE,
						"Automatically perform a CDR Expansion for any change of RSA Allocation in AUP/UUP", // title 
						"By default, Automatic expansion should be selected." +  // description "tool tip"
						" If it is de-selected, a CDR expansion will NOT be triggered" +
						" automatically when a new RSA Allocation is entered (using 'Allocate' or" +
						" 'Duplicate'), updated (using 'Edit'), or deleted (using 'Delete').",
						false, true, true, false, true));

		// CIAM - AUP UUP - Export
		preferencesById.put(CIAM_EXPORT_CHARACTER,
				new Preference<String>(
						CIAM_EXPORT_CHARACTER,
						",",
						"Export separator", 
						"The character separator used when exporting to a text file.", 
						false, true, true, false, true));
		// Defaults to FALSE, the opposite of the expansion preference above, which defaults to
		// TRUE.
		preferencesById.put(CIAM_EXPORT_WITH_FULL_DATA,
				new Preference<Boolean>(
						CIAM_EXPORT_WITH_FULL_DATA, 
						Boolean.FALSE, 
						"Full export",
						"Export with all possible data (time consuming).",
						false, true, true, false, true));

		// CIAM - AUP UUP - Next UUP times
		preferencesById.put(CIAM_UUP_NEXT_UUP_TIMES,
				new Preference<TimeOfDay[]>(
						CIAM_UUP_NEXT_UUP_TIMES,
						new TimeOfDay[]{ new TimeOfDay(6,0), new TimeOfDay(12,0) },
						"Proposed Next UUP Times", // title  				
						"List of proposed next UUP times", 
						false, isCadf, true,  // only visible in CADF 
						true,
						true));
		
		// The default limit is the boxed integer 20; the description gives memory use as the
		// reason for capping how many entries can be selected.
		preferencesById.put(CIAM_SELECT_MULTIPLE_AUP_LIMIT,
				new Preference<Integer>(CIAM_SELECT_MULTIPLE_AUP_LIMIT,
						new Integer(20),
						"Limit the number of selection in the AUP/UUP list",
						"Select a big number of AUP's/UUP's for plotting could lead to memory issues.",
						false, true,true, false, true));

		// Building the structure
		PreferenceContainer chmi = new PreferenceContainer("CHMI");
		// Containers are created top-down and filled below; the finished tree is CHMI, then FUA
		// application, then General and AUP/UUP, each holding its own sub-containers.
		PreferenceContainer ciam = new PreferenceContainer("FUA application");
		// -> General
		PreferenceContainer general = new PreferenceContainer("General");
		// --> Query
		PreferenceContainer query = new PreferenceContainer("Query");
		// Children are added in this explicit order because the map's iteration order is never
		// used, so Query lists the time preference first.
		query.addChild(preferencesById.get(CIAM_AUP_FROM_UNTIL_TIME));
		query.addChild(preferencesById.get(CIAM_QUERY_SELECTED_AMC_ID));
		query.addChild(preferencesById.get(CIAM_QUERY_AVAILABLE_AMC_ID));
		query.addChild(preferencesById.get(CIAM_QUERY_SELECTED_FMP_ID));
		query.addChild(preferencesById.get(CIAM_QUERY_AVAILABLE_FMP_ID));
		// The selection limit is registered last in the map, but here it closes the Query
		// container after the four unit lists.
		query.addChild(preferencesById.get(CIAM_SELECT_MULTIPLE_AUP_LIMIT));
		general.addChild(query);
		// --> List
		PreferenceContainer list = new PreferenceContainer("List");
		list.addChild(preferencesById.get(ATS_CDR1_TEXT_COLOR));
		list.addChild(preferencesById.get(CDR2_TEXT_COLOR));
		list.addChild(preferencesById.get(NOTOPENED_TEXT_COLOR));
		// P3 is placed after the three text colours, so it is the last entry in List.
		list.addChild(preferencesById.get(P3_COLOR));
		general.addChild(list);
		// --> ASM Monitor
		PreferenceContainer asmonitor = new PreferenceContainer("ASM Monitor");
		asmonitor.addChild(preferencesById.get(RSA_LEGEND_COLOUR));
		asmonitor.addChild(preferencesById.get(AMA_NAM_AVAIL_COLOUR));
		asmonitor.addChild(preferencesById.get(AMA_NAM_AVAIL_FBZ_COLOUR));
		asmonitor.addChild(preferencesById.get(AMA_NAM_ALLOC_COLOUR));
		asmonitor.addChild(preferencesById.get(RCA_ALLOC_COLOUR));
		// Added after the five colour preferences, so the separator is the last entry in ASM
		// Monitor.
		asmonitor.addChild(preferencesById.get(CIAM_EXPORT_CHARACTER));		
		general.addChild(asmonitor);

		// General becomes the first child of the FUA application container, and AUP/UUP is added
		// after it.
		ciam.addChild(general);
		
		// -> AUP/UUP
		PreferenceContainer aupuup = new PreferenceContainer("AUP/UUP");
		// --> Expansion
		PreferenceContainer expansion = new PreferenceContainer("Automatic expansion");
		// Expansion and Export each hold a single preference.
		expansion.addChild(preferencesById.get(CIAM_AUP_EXPAND_AFTER_RSA_UPDATE));
		aupuup.addChild(expansion);
		// --> Export
		PreferenceContainer export = new PreferenceContainer("Export");
		export.addChild(preferencesById.get(CIAM_EXPORT_WITH_FULL_DATA));
		aupuup.addChild(export);
		ciam.addChild(aupuup);
		// --> Next UUP Times
		PreferenceContainer nextUupTimes = new PreferenceContainer("Next UUP Times");
		// The Next UUP Times container is always built and filled, but it is attached only when
		// isCadf is true; otherwise it is dropped when the call ends.
		nextUupTimes.addChild(preferencesById.get(CIAM_UUP_NEXT_UUP_TIMES));
		// --> UUP Edition
		PreferenceContainer uupEdition = new PreferenceContainer("UUP Edition");
		uupEdition.addChild(preferencesById.get(UUP_BORDER_COLOUR));
		aupuup.addChild(uupEdition);
		// Added after UUP Edition, so with isCadf true the AUP/UUP children read Automatic
		// expansion, Export, UUP Edition, Next UUP Times; with isCadf false the last one is
		// absent.
		if (isCadf) aupuup.addChild(nextUupTimes);
		chmi.addChild(ciam);
		preferences.add(chmi);
		// The returned list holds exactly one element, the CHMI root, and the unmodifiable wrapper
		// rejects adding or removing top-level entries; each call builds new preferences and
		// containers.
		return Collections.unmodifiableList(preferences);
	}

}
