/*
 * Adapts a list of repetitive CDR allocations to a sortable Swing table in one of two fixed modes,
 * display or edit, whose column layouts differ only by the exclusion column that display mode adds
 * at index 4. The constructor builds the column configurators for the mode, then sets which
 * columns are editable, loads the rows and applies the initial sort. getValueAt maps a column
 * index to a field of the allocation or of its applicability, and setValueAt writes values back,
 * in edit mode only. Changes to dates and days replace the allocation's applicability object
 * instead of mutating it. After each accepted change the optional edition listener is notified.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.comparator.RouteBidComparator;
import selveria.cfmu.chmi.ciam.format.CfmuDayFormat;
import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.ciam.model.RepetitiveDay;
import selveria.cfmu.chmi.ciam.model.RepetitiveDayHelper;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ExclusionConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FirUirConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FormattedTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.ExtendedPeriod;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.text.ParseException;
import java.util.List;

import javax.swing.JTable;

/**
 * A specific table model used to render the REPETITIVE CDRs only.
 */
public class RepetitiveCdrTableModel extends ChmiSortableTableModel<RepetitiveCdrAllocation> {
	private static final long serialVersionUID = 171221030934608210L;

	/**
	 * The display layout has 15 columns, including EXCL at index 4. The edit layout has 14 columns
	 * and lacks it, so every index from 4 upward is one lower in edit mode.
	 */
	public static enum RepCdrTableMode {
		MODE_DISPLAY_REP_CDR,
		MODE_EDIT_REP_CDR
	}
	
	/**
	 * Fixed at construction. It selects the column layout, the editable flags and the index
	 * mapping used in getValueAt, setValueAt and canEditCell, so all of these must stay in
	 * agreement.
	 */
	private final RepCdrTableMode mode;
	
	// Notified whenever a cell value has been changed through this model.
	private IEditionListener editionListener;
	
	/**
	 * The colorProvider is shared by every column configurator. The filter is attached only to the
	 * Type column.
	 */
	public RepetitiveCdrTableModel(final List<RepetitiveCdrAllocation> cdrs, final RepCdrTableMode mode,
								   final IEditionListener editionListener, final JTable table,
								   final TableFilter<CdrCategory> filter,
								   final RowColorProvider<RepetitiveCdrAllocation> colorProvider) {
		// The configurators are needed by the super call, before the mode field is assigned, which
		// is why getColConfigurators is static and takes the mode as a parameter.
		super(getColConfigurators(mode, filter, colorProvider), table);
		this.mode = mode;
		this.editionListener = editionListener;
		// The editable flags are set before the content is loaded, and the sorting is applied
		// last, once there are rows to sort.
		setEditableColumns();
		setContent(cdrs);
		setInitialSortingOrder();
	}
	
	/**
	 * Sets the initial sorting order of this table.
	 */
	private void setInitialSortingOrder() {
		// The -1 values are only reached if the mode matches no case.
		int idCol = -1;
		int wefCol = -1;
		int tilCol = -1;
		
		// The Route Id, WEF and TIL indices are one lower in edit mode because the EXCL column is
		// absent (6/11/12 versus 5/10/11).
		switch (mode) {
			case MODE_DISPLAY_REP_CDR:
				idCol = 6;
				wefCol = 11;
				tilCol = 12;
				break;
			case MODE_EDIT_REP_CDR:
				idCol = 5;
				wefCol = 10;
				tilCol = 11;
				break;
			default: break;
		}
		// Each call requests ascending sorting on one column, in the order Route Id, WEF, TIL.
		setSorting(idCol, SortingOrder.INC);
		setSorting(wefCol, SortingOrder.INC);
		setSorting(tilCol, SortingOrder.INC);
	}
	
	/**
	 * @return the array containing column configurators for this particular table
	 */
	private static TableColumnConfigurator<?>[] getColConfigurators(final RepCdrTableMode mode,
																	final TableFilter<CdrCategory> filter,
																	final RowColorProvider<RepetitiveCdrAllocation> colorer) {
		
		final AltitudeConfigurator<RepetitiveCdrAllocation> minAltConf;
		final AltitudeConfigurator<RepetitiveCdrAllocation> maxAltConf;
		final TimeOfDayConfigurator<RepetitiveCdrAllocation> wefConf;
		final TimeOfDayConfigurator<RepetitiveCdrAllocation> tilConf;
		final FormattedTextConfigurator<RepetitiveCdrAllocation, DateTime> startDateConf;
		final FormattedTextConfigurator<RepetitiveCdrAllocation, DateTime> endDateConf;
		// These configurator constructors can throw the checked ParseException. It is rethrown
		// unchecked so that this static method can be used inside the constructor's super call.
		try {
			minAltConf = new AltitudeConfigurator<>("MNM FL", null, colorer);
			maxAltConf = new AltitudeConfigurator<>("MAX FL", null,  colorer);
			wefConf = new TimeOfDayConfigurator<>("WEF", null, new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer);
			tilConf = new TimeOfDayConfigurator<>("TIL", null, new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer);

			// Both date columns show and parse DateTime values with the pattern yyyy/MM/dd.
			startDateConf = new FormattedTextConfigurator<>("Start Date", null, DateTime.class, new DateTimeFormat("yyyy/MM/dd"), colorer);
			endDateConf = new FormattedTextConfigurator<>("End Date", null, DateTime.class, new DateTimeFormat("yyyy/MM/dd"), colorer);
		} catch (final ParseException e) {
			throw new RuntimeException("Altitude configurator parsing failed", e);
		}
		
		// The remark editor only accepts the characters allowed by the "NOTE" definition domain. A
		// single field instance serves the Remark column of whichever layout is built.
		final StdTextField remarkTextField = new StdTextField(128, 2);
		remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));
		
		final TableColumnConfigurator<?>[] configurators;
		switch (mode) {
			case MODE_DISPLAY_REP_CDR:
				// Display layout with 15 columns. The indices here must match the display-mode
				// cases in getValueAt, setEditableColumns and canEditCell.
				configurators = new TableColumnConfigurator<?>[] {
						startDateConf,
						endDateConf,
						new EnumConfigurator<>("Week Day", null, null, RepetitiveDay.class, new CfmuDayFormat(), colorer),
						new EnumConfigurator<>("End Day", null, null, RepetitiveDay.class, new CfmuDayFormat(), colorer),
						new ExclusionConfigurator<>("EXCL", "Excluded, available for flight planning", colorer),
						new EnumConfigurator<>("Type", null, filter, CdrCategory.class, EnumFormats.CDR_CATEGORY_FORMAT, colorer),
						new EnvIdConfigurator<>("Route Id", null, new RouteBidComparator(), null, colorer),
						new EnvIdConfigurator<>("From Point", null, null, colorer),
						new EnvIdConfigurator<>("To Point", null, null, colorer),
						minAltConf,
						maxAltConf,
						wefConf,
						tilConf,
						new FirUirConfigurator<>("FIR/UIR", null, colorer),
						new PlainTextConfigurator<>("Remark", null, colorer, remarkTextField, null)
				};
				break;
				
			case MODE_EDIT_REP_CDR:
				// Edit layout, in the same order as the display layout but without EXCL, giving 14
				// columns, indices 0 to 13.
				configurators = new TableColumnConfigurator<?>[] {
						startDateConf,
						endDateConf,
						new EnumConfigurator<>("Week Day", null, null, RepetitiveDay.class, new CfmuDayFormat(), colorer),
						new EnumConfigurator<>("End Day", null, null, RepetitiveDay.class, new CfmuDayFormat(), colorer),
						new EnumConfigurator<>("Type", null, filter, CdrCategory.class, EnumFormats.CDR_CATEGORY_FORMAT, colorer),
						new EnvIdConfigurator<>("Route Id", null, new RouteBidComparator(), null, colorer),
						new EnvIdConfigurator<>("From Point", null, null, colorer),
						new EnvIdConfigurator<>("To Point", null, null, colorer),
						minAltConf,
						maxAltConf,
						wefConf,
						tilConf,
						new FirUirConfigurator<>("FIR/UIR", null, colorer),
						new PlainTextConfigurator<>("Remark", null, colorer, remarkTextField, null)
				};
				break;
				
			default:
				// A null mode never gets here, because switching on a null enum throws
				// NullPointerException first.
				throw new IllegalArgumentException("Invalid mode: " + mode);
		}
		
		return configurators;
	}

	/**
	 * Sets the specific columns of this table to be editable.  The editable
	 * columns will depend on the mode of this particular table model.
	 */
	private void setEditableColumns() {
		// In display mode only EXCL (4), Min FL (9) and FIR/UIR (13) are flagged editable. In edit
		// mode everything is flagged editable except Type, Route Id, From and To (4 to 7).
		switch (mode) {
			case MODE_DISPLAY_REP_CDR:
				setEditable(true);
				setColumnEditable(0, false);
				setColumnEditable(1, false);
				setColumnEditable(2, false);
				setColumnEditable(3, false);
				setColumnEditable(4, true);
				setColumnEditable(5, false);
				setColumnEditable(6, false);
				setColumnEditable(7, false);
				setColumnEditable(8, false);
				setColumnEditable(9, true);
				setColumnEditable(10, false);
				setColumnEditable(11, false);
				setColumnEditable(12, false);
				setColumnEditable(13, true);
				setColumnEditable(14, false);
				break;
				
			case MODE_EDIT_REP_CDR:
				setEditable(true);
				setColumnEditable(0, true);
				setColumnEditable(1, true);
				setColumnEditable(2, true);
				setColumnEditable(3, true);
				setColumnEditable(4, false);
				setColumnEditable(5, false);
				setColumnEditable(6, false);
				setColumnEditable(7, false);
				setColumnEditable(8, true);
				setColumnEditable(9, true);
				setColumnEditable(10, true);
				setColumnEditable(11, true);
				setColumnEditable(12, true);
				setColumnEditable(13, true);
				break;
				
			default:
				throw new IllegalArgumentException("Invalid mode: " + mode);
		}
	}
	 	
	/**
	 * Reads each cell from the allocation itself or from its applicability (time frame and time
	 * pattern), following the column layout of the current mode.
	 */
	@Override
	protected <F> F getValueAt(final RepetitiveCdrAllocation rowObject, final int column, final Class<F> columnClass) {
		
		final RepetitiveCdrAllocation cdr = rowObject;
		final CdrAllocation cdrAllocation = cdr.getCdrAllocation();
		final ExtSpecialDayTimeTable applicability = cdr.getApplicability();
		
		final Object value;
		switch (mode) {
			case MODE_DISPLAY_REP_CDR:
				switch (column) {
					// With no time frame the date cells are null. Otherwise they show the concrete
					// dates of the WEF and TIL ends of the period.
					case 0: // Start Date
						value = (applicability.getTimeFrame() != null) ?
							applicability.getTimeFrame().getExtendedDatesPair().getWef().getConcrete() :
								null;
						break;
					case 1: // End Date
						value = (applicability.getTimeFrame() != null) ? 
							applicability.getTimeFrame().getExtendedDatesPair().getTil().getConcrete() :
								null;
						break;
					case 2: // Start Day
						// The start and end day are both derived from the same time pattern, so
						// they are recomputed whenever the pattern changes.
						value = RepetitiveDayHelper.getStartDay(applicability.getTimePattern());
						break;
					case 3: // End Day
						value = RepetitiveDayHelper.getEndDay(applicability.getTimePattern());
						break;
					case 4: // Exclusion flag
						// Category TWO allocations have no exclusion value and the cell is null.
						// For every other category the flag is boxed as a Boolean.
						value = (CdrCategory.TWO == cdrAllocation.getCdrCategory()) ?
							null :
								new Boolean(cdrAllocation.getExcludeFromPublication());
						break;
					case 5: // CDR type
						value = cdrAllocation.getCdrCategory();
						break;
					case 6: // Route ID
						value = cdrAllocation.getRoute();
						break;
					case 7: // From Point
						value = cdrAllocation.getFromPoint();
						break;
					case 8: // To Point
						value = cdrAllocation.getToPoint();
						break;
					case 9: // Min Alt
						// The flight-level range is dereferenced directly, so it is expected to be
						// non-null for every row.
						value = cdrAllocation.getFlRange().getMin();
						break;
					case 10: // Max Alt
						value = cdrAllocation.getFlRange().getMax();
						break;
					case 11: // WEF
						// Only the time-of-day part of the full start and end times is shown.
						// setValueAt recombines it with the AUP start.
						value = CiamUtil.getTimeOfDay(cdrAllocation.getStartTime());
						break;
					case 12: // TIL
						value = CiamUtil.getTimeOfDay(cdrAllocation.getEndTime());
						break;
					case 13: // FIR/UIR
						value = cdrAllocation.getFirUirIds();
						break;
					case 14: // Remark
						value = cdrAllocation.getRemark();
						break;
					default:
						throw new IndexOutOfBoundsException(Integer.toString(column));
				}
				break;
			// Same mapping as display mode with the EXCL column removed, so each index is one
			// lower from 4 upward.
			case MODE_EDIT_REP_CDR:
				switch (column) {
				case 0: // Start Date
					value = (applicability.getTimeFrame() != null) ?
						applicability.getTimeFrame().getExtendedDatesPair().getWef().getConcrete() :
							null;
					break;
				case 1: // End Date
					value = (applicability.getTimeFrame() != null) ? 
						applicability.getTimeFrame().getExtendedDatesPair().getTil().getConcrete() :
							null;
					break;
				case 2: // Start Day
					value = RepetitiveDayHelper.getStartDay(applicability.getTimePattern());
					break;
				case 3: // End Day
					value = RepetitiveDayHelper.getEndDay(applicability.getTimePattern());
					break;
				case 4: // CDR Type
					value = cdrAllocation.getCdrCategory();
					break;
				case 5: // Route ID
					value = cdrAllocation.getRoute();
					break;
				case 6: // From
					value = cdrAllocation.getFromPoint();
					break;
				case 7: // To
					value = cdrAllocation.getToPoint();
					break;
				case 8: // Min FL
					value = cdrAllocation.getFlRange().getMin();
					break;
				case 9: // Max FL
					value = cdrAllocation.getFlRange().getMax();
					break;
				case 10: // WEF
					value = CiamUtil.getTimeOfDay(cdrAllocation.getStartTime());
					break;
				case 11: // TIL
					value = CiamUtil.getTimeOfDay(cdrAllocation.getEndTime());
					break;
				case 12: // FIR/UIR
					value = cdrAllocation.getFirUirIds();
					break;
				case 13: // Remark
					value = cdrAllocation.getRemark();
					break;
				default:
					throw new IndexOutOfBoundsException(Integer.toString(column));
				}
				break;
				
			default:
				throw new IllegalArgumentException("Invalid mode: " + mode);
		}
		// Unchecked cast: the caller's requested column class must match the type of the value
		// produced above, or a ClassCastException is raised where the result is used.
		return (F) value;
	}

	@Override
	protected <F> void setValueAt(final RepetitiveCdrAllocation rowObject, final F aValue, final int column) {
		// Tracks whether the model was actually modified, so the listener is not called for
		// ignored or rejected edits.
		boolean changed = false;
		RepetitiveCdrAllocation cdr = rowObject;
		
		switch (mode) {
			case MODE_DISPLAY_REP_CDR:
				// Display mode writes nothing back and leaves changed false.
				break;
			case MODE_EDIT_REP_CDR:
				ExtSpecialDayTimeTable table = null;

				// For the date and day columns a new applicability table is prepared, seeded with
				// the current time frame and pattern. It is later swapped in with setApplicability
				// rather than editing the existing one in place.
				if (column >= 0 && column <= 3) {
					table = new ExtSpecialDayTimeTable();
					if (cdr.getApplicability().getTimeFrame() != null)
						table.setTimeFrame(cdr.getApplicability().getTimeFrame());
					if (cdr.getApplicability().getTimePattern() != null)
						table.setTimePattern(cdr.getApplicability().getTimePattern());
				}

				switch (column) {
					// --- START DATE --- 
					case 0:
						// A null value is ignored and leaves the start date unchanged.
						if (aValue != null) {
							if (cdr.getApplicability().getTimeFrame() != null) { 
								try {
									// The time frame is copied before its WEF is changed. If
									// setConcrete rejects the date with IllegalArgumentException,
									// the break leaves changed false and the row keeps its old
									// applicability.
									table.setTimeFrame(cdr.getApplicability().getTimeFrame().copy());
									table.getTimeFrame().getExtendedDatesPair().getWef().setConcrete((DateTime) aValue);
								}
								// If the CDR becomes invalid, it will not be put into the table
								catch (final IllegalArgumentException e) {
									break;
								}
							} 
							else {
								// With no time frame yet, a new period is created running from the
								// entered date to DateHelper.ETERNITY.
								final ExtendedPeriod period = new ExtendedPeriod();
								period.setExtendedDatesPair(new ExtendedDatesPair());
								period.getExtendedDatesPair().setWef(new ExtendedDate());
								period.getExtendedDatesPair().setTil(new ExtendedDate());
								period.getExtendedDatesPair().getWef().setConcrete((DateTime) aValue);
								period.getExtendedDatesPair().getTil().setConcrete(DateHelper.ETERNITY);
								table.setTimeFrame(period);
							}
							cdr.setApplicability(table);
							changed = true;
						}
						break;
							
					// --- END DATE --- 
					case 1:
						// A null value is ignored and leaves the end date unchanged.
						if (aValue != null) {
							if (cdr.getApplicability().getTimeFrame() != null) {
								try {
									// As for the start date, only the copy is altered, so a
									// rejected TIL date leaves the row untouched.
									table.setTimeFrame(cdr.getApplicability().getTimeFrame().copy());
									table.getTimeFrame().getExtendedDatesPair().getTil().setConcrete((DateTime) aValue);
								}
								// If the CDR becomes invalid, it will not be put into the table 
								catch (final IllegalArgumentException e) {
									break;
								}
							}
							else {
								// With no time frame yet, the new period runs from
								// DateHelper.EPOCH up to the entered date.
								final ExtendedPeriod period = new ExtendedPeriod();
								period.setExtendedDatesPair(new ExtendedDatesPair());
								period.getExtendedDatesPair().setWef(new ExtendedDate());
								period.getExtendedDatesPair().setTil(new ExtendedDate());
								period.getExtendedDatesPair().getWef().setConcrete(DateHelper.EPOCH);
								period.getExtendedDatesPair().getTil().setConcrete((DateTime) aValue);
								table.setTimeFrame(period);
							}
							cdr.setApplicability(table);
							changed = true;
						}
						break;
					
					// --- START DAY OF THE WEEK --- 
					case 2:
						// The new start day is combined with the current end day into a fresh time
						// pattern. Because both day cells are derived from that pattern, the End
						// Day cell (column 3) is refreshed as well.
						table.setTimePattern(RepetitiveDayHelper.getPeriod((RepetitiveDay) aValue, RepetitiveDayHelper.getEndDay(rowObject.getApplicability().getTimePattern())));
						cdr.setApplicability(table);
						fireTableCellUpdated(getVisibleContent().indexOf(rowObject), 3);
						changed = true;
						break;
					
					// --- END DAY OF THE WEEK --- 
					case 3:
						// Mirrors the start-day case: the current start day is kept, and the Start
						// Day cell (column 2) is refreshed.
						table.setTimePattern(RepetitiveDayHelper.getPeriod(RepetitiveDayHelper.getStartDay(rowObject.getApplicability().getTimePattern()), (RepetitiveDay) aValue));
						cdr.setApplicability(table);
						fireTableCellUpdated(getVisibleContent().indexOf(rowObject), 2);
						changed = true;
						break;
					
					// -- MIN FL --- 
					case 8:
						// The minimum is stored directly on the existing range and is not compared
						// with the maximum here.
						final Altitude min = (Altitude) aValue;
						cdr.getCdrAllocation().getFlRange().setMin(min);
						changed = true;
						break;
						
					// --- MAX FL --- 
					case 9:
						final Altitude max = (Altitude) aValue;
						cdr.getCdrAllocation().getFlRange().setMax(max);
						changed = true;
						break;
						
					// --- WEF --- 
					case 10:
						// The AUP start is computed using the CIAM_AUP_FROM_UNTIL_TIME preference.
						// WEF passes true as the last flag to setTimeOfDay, where TIL passes
						// false.
						final TimeOfDay wef = (TimeOfDay) aValue;

						// The time of day is applied relative to the AUP start of the allocation.
						cdr.getCdrAllocation().setStartTime(CiamUtil.setTimeOfDay(CiamUtil.getAupStart(cdr.getCdrAllocation(), 
										PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME)), wef, true));
						changed = true;
						break;
						
					// --- TIL --- 
					case 11:
						final TimeOfDay til = (TimeOfDay) aValue;

						// The time of day is applied relative to the AUP start of the allocation.
						cdr.getCdrAllocation().setEndTime(CiamUtil.setTimeOfDay(CiamUtil.getAupStart(cdr.getCdrAllocation(), 
										PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME)), til, false));
						changed = true;
						break;
						
					// --- REMARK --- 
					case 13:
						// An empty or null remark is stored as given.
						cdr.getCdrAllocation().setRemark((String) aValue);
						changed = true;
						break;
						
					// Columns 4 to 7 and 12 (Type, Route Id, From, To, FIR/UIR) are not written
					// here, so they never set changed.
					default:
						break;
				}
				break;
				
			default:
				break;
		}
		// The listener runs once, after the model has been updated, and only for an accepted
		// change.
		if (changed && editionListener != null)
			editionListener.editionPerformed();
	}
	
	/**
	 * Adds checks at row level on top of the column flags. In display mode only FIR/UIR (13) can
	 * be edited, and only when the row has more than one airspace header. In edit mode columns 4
	 * to 7 are refused, and FIR/UIR (12) needs at least one header.
	 */
	protected boolean canEditCell(final int row, final int column) {
		
		switch (mode) {
			case MODE_DISPLAY_REP_CDR:
				return (column == 13 && ((AirspaceHeader [])getValueAt(row, column)).length > 1) ? true : false;

			case MODE_EDIT_REP_CDR:
				return (column != 4 && column != 5 && column != 6 && column != 7 && (column != 12 || ((AirspaceHeader [])getValueAt(row, 12)).length >= 1)) ? true : false;

			default:
				return false;
		}
	}	
}
