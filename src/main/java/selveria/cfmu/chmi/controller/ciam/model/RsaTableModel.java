/*
 * Presents a list of RSA allocations as a sortable, filterable table whose column layout and
 * editing rules depend on the mode fixed at construction. A static factory builds the column
 * configurators before the superclass exists. The constructor then applies per-column edit flags,
 * loads the rows and sets the initial sort. Column indices are positional, so getColConfigurators,
 * setEditableColumns, getValueAt, setValueAt and canEditCell must agree on which index holds which
 * property in each mode. In edit mode, accepted cell edits write back into the allocation, turning
 * times of day into full date-times anchored on the AUP start, and then notify the optional
 * edition listener.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.BooleanConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FirUirConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ResponsibleUnitConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.configurator.RsaConfirmationConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.TristateCheckBoxConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.TristateState;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.format.EnvObjectRefFormat;
import selveria.cfmu.chmi.preference.format.StringFormat;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.text.ParseException;
import java.util.List;

import javax.swing.JTable;

/**
 * TableModel for browsing RSAs
 */
public class RsaTableModel extends ChmiSortableTableModel<RsaAllocation>
{
	private static final long serialVersionUID = 2182657590506164423L;

	/**
	 * Edition mode specifiers
	 */
	public enum RsaTableMode
	{
		/**
		 * view the rsas of the fua
		 */
		MODE_DISPLAY_RSA_FOR_AUP,

		/**
		 * select which rsas are included in the fua
		 */
		MODE_SELECT_RSA,

		/**
		 * editing the fua rsa (min/max level, WEF/TIL, Resp Unit, Description)
		 */
		MODE_EDIT_RSA
	}

	/**
	 * Widths are handed as the last argument to each column configurator, and a column type uses
	 * the same width in every mode that shows it.
	 */
	private static int CAT_ROW_WIDTH = 30;
	private static int LVL_ROW_WIDTH = 10;
	private static int RSA_ID_ROW_WIDTH = 50;
	private static int TIME_ROW_WIDTH = 30;
	private static int FL_ROW_WIDTH = 40;
	private static int RESP_UNIT_ROW_WIDTH = 40;
	private static int FIR_UIR_ROW_WIDTH = 40;
	private static int REMARK_ROW_WIDTH = 50;
	private static int CONFIRMED_WIDTH = 10;
	private static int FUA_RS_ROW_WIDTH = 10;
	
	/**
	 * the table mode
	 */
	private final RsaTableMode mode;

	/**
	 * The Aup start of validity
	 */
	private final DateTime aupPeriodStart;

	/**
	 * The listener of the model edition
	 */
	private IEditionListener editionListener;

	/**
	 * The constructor
	 * 
	 * @param rsas the RSAs
	 * @param mode the table mode
	 * @param editionListener the listener of the model edition
	 * @param relateTable the relate table
	 * @param categoryFilter  the category filter for the category column
	 * @param startTimeFilter the start time filter for the start time column
	 * @param colorer the color provider
	 * @param aupPeriodStart The Aup start of validity
	 */
	public RsaTableModel(List<RsaAllocation> rsas, RsaTableMode mode,
	                     IEditionListener editionListener, JTable relateTable,
	                     TableFilter<AupCategory> categoryFilter,
	                     TableFilter<TimeOfDay> startTimeFilter,
	                     RowColorProvider<RsaAllocation> colorer,
	                     DateTime aupPeriodStart)
	{
		// The configurators must be built before the superclass constructor runs, so the factory
		// is static and takes the mode as an argument; this.mode is not yet assigned at this
		// point.
		super(getColConfigurators(mode, categoryFilter, startTimeFilter, colorer), relateTable);
		this.mode = mode;
		this.editionListener = editionListener;
		this.aupPeriodStart = aupPeriodStart;
		// setEditableColumns switches on this.mode, so it has to run after the assignment above;
		// loading content and sorting come after the column flags.
		setEditableColumns();
		setContent(rsas);
		setInitialSortingOrder();
	}

	/**
	 * Define initial sorting order for the table
	 */
	private void setInitialSortingOrder()
	{
		// Every mode sorts by the same columns: 3 (RSA Id), 6 (WEF) and
		// 7 (TIL). If a mode is added without a case here, -1 is passed to setSorting.
		int idCol = -1, wefCol = -1, tilCol = -1;
		switch(mode)
		{
		case MODE_EDIT_RSA:
		case MODE_DISPLAY_RSA_FOR_AUP:
		case MODE_SELECT_RSA:
			idCol = 3;
			wefCol = 6;
			tilCol = 7;
			break;
		}
		// The calls are made in the order RSA Id, WEF, TIL, each ascending.
		setSorting(idCol, ChmiSortableTableModel.SortingOrder.INC);
		setSorting(wefCol, ChmiSortableTableModel.SortingOrder.INC);
		setSorting(tilCol, ChmiSortableTableModel.SortingOrder.INC);
	}

	/**
	 * Create the column configurators
	 * 
	 * @param mode the table mode
	 * @param colorer the color provider
	 * @param categoryFilter the category filter for the category column
	 * @param startTimeFilter the start time filter for the start time column
	 * @return the array of column configurators
	 */
	private static TableColumnConfigurator<?>[] getColConfigurators(
	                                                                RsaTableMode mode,
	                                                                TableFilter<AupCategory> categoryFilter,
	                                                                TableFilter<TimeOfDay> startTimeFilter,
	                                                                RowColorProvider<RsaAllocation> colorer)
	{
		TableColumnConfigurator<?>[] configurators;
		AltitudeConfigurator<RsaAllocation> minAltConf, maxAltConf;
		TimeOfDayConfigurator<RsaAllocation> wefConf, tilConf;
		// The two flight-level and two time-of-day configurators are built once here and reused by
		// whichever column array the mode selects; their checked ParseException is rethrown
		// unchecked so the static factory can be called inside the super(...) call.
		try
		{
			minAltConf = new AltitudeConfigurator<RsaAllocation>("MNM FL",
				null, colorer, FL_ROW_WIDTH);
			maxAltConf = new AltitudeConfigurator<RsaAllocation>("MAX FL",
				null, colorer, FL_ROW_WIDTH);
			// Only WEF receives the caller's startTimeFilter; TIL is built with null in that
			// position.
			wefConf = new TimeOfDayConfigurator<RsaAllocation>("WEF",
				null, new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer,
				new ExpressionTableColumnFilter<TimeOfDay>("WEF", startTimeFilter,
					new CuaTimeOfDayFormat()), TIME_ROW_WIDTH);
			tilConf = new TimeOfDayConfigurator<RsaAllocation>("TIL",
				null, new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer,
				new ExpressionTableColumnFilter<TimeOfDay>("TIL", null,
					new CuaTimeOfDayFormat()), TIME_ROW_WIDTH);
		}
		catch(ParseException e)
		{
			throw new RuntimeException("Altitude configurator parsing failed", e);
		}

		// One remark editor is shared by the Remark column of the edit and display layouts; its
		// input is limited to the characters of the "NOTE" definition domain.
		StdTextField remarkTextField = new StdTextField(128, 2);
		remarkTextField
				.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));

		// A null mode makes this switch throw NullPointerException before the default case is
		// reached; the default only fires for an enum constant not handled below.
		switch(mode)
		{
		case MODE_EDIT_RSA:
			// Edit layout has 11 columns: 0 CAT, 1 Lvl1, 2 Lvl2, 3 RSA Id, 4 MNM FL, 5 MAX FL, 6
			// WEF, 7 TIL, 8 Resp Unit, 9 FIR/UIR, 10 Remark.
			configurators = new TableColumnConfigurator<?>[]{

				new EnumConfigurator<RsaAllocation, AupCategory>("CAT", "Category",
					new ExpressionTableColumnFilter("CAT", categoryFilter, null),
					AupCategory.class, DefaultEnumFormat.getInstance(), colorer,
					CAT_ROW_WIDTH),
				new BooleanConfigurator<RsaAllocation>("Lvl1",
					"Airspace Management Level 1",
					new ExpressionTableColumnFilter("Lvl1", null, null),
					null, colorer, LVL_ROW_WIDTH),
				new BooleanConfigurator<RsaAllocation>("Lvl2",
					"Airspace Management Level 2",
					new ExpressionTableColumnFilter("Lvl2", null, null),
					null, colorer, LVL_ROW_WIDTH),
				new EnvIdConfigurator<RsaAllocation>("RSA Id",
					"Restricted Airspace Identifier",
					new StringComparator(),
					new ExpressionTableColumnFilter("RSA Id", null,
						new EnvObjectRefFormat()),
					colorer, RSA_ID_ROW_WIDTH),
				minAltConf,
				maxAltConf,
				wefConf,
				tilConf,
				new ResponsibleUnitConfigurator<RsaAllocation>("Resp Unit",
					"Responsible Unit", new ExpressionTableColumnFilter("Resp Unit", null, null),
					colorer, RESP_UNIT_ROW_WIDTH),
				new FirUirConfigurator<RsaAllocation>("FIR/UIR", null, colorer,
					FIR_UIR_ROW_WIDTH),
				new PlainTextConfigurator<RsaAllocation>("Remark", null,
					colorer, remarkTextField,
					new ExpressionTableColumnFilter("Remark",
					null, null), REMARK_ROW_WIDTH),

			};
			break;
		case MODE_DISPLAY_RSA_FOR_AUP:
			// Display layout has 13 columns: the FUA/EU tristate is inserted at 8, pushing Resp
			// Unit, FIR/UIR and Remark to 9, 10 and 11, and Confirmed is appended at 12. Here the
			// Resp Unit filter gets a StringFormat, where the edit layout passes null.
			configurators = new TableColumnConfigurator<?>[]{

					new EnumConfigurator<RsaAllocation, AupCategory>("CAT", "Category",
							new ExpressionTableColumnFilter("CAT", categoryFilter, null),
							AupCategory.class, DefaultEnumFormat.getInstance(), colorer,
							CAT_ROW_WIDTH),
					new BooleanConfigurator<RsaAllocation>("Lvl1",
							"Airspace Management Level 1",
							new ExpressionTableColumnFilter("Lvl1", null, null),
							null, colorer, LVL_ROW_WIDTH),
					new BooleanConfigurator<RsaAllocation>("Lvl2",
							"Airspace Management Level 2",
							new ExpressionTableColumnFilter("Lvl2", null, null),
							null, colorer, LVL_ROW_WIDTH),
					new EnvIdConfigurator<RsaAllocation>("RSA Id",
							"Restricted Airspace Identifier",
							new StringComparator(),
							new ExpressionTableColumnFilter("RSA Id", null,
									new EnvObjectRefFormat()),
							colorer, RSA_ID_ROW_WIDTH),
					minAltConf,
					maxAltConf,
					wefConf,
					tilConf,
					new TristateCheckBoxConfigurator<RsaAllocation>("FUA/EU RS/RSG",
							"FUA/EU Restrictions",
							new ExpressionTableColumnFilter("FUA/EU RS/RSG", null, null),
							null, colorer, FUA_RS_ROW_WIDTH),
					new ResponsibleUnitConfigurator<RsaAllocation>("Resp Unit",
							"Responsible Unit", new ExpressionTableColumnFilter("Resp Unit", null, new StringFormat()),
							colorer, RESP_UNIT_ROW_WIDTH),
					new FirUirConfigurator<RsaAllocation>("FIR/UIR", null, colorer,
							FIR_UIR_ROW_WIDTH),
					new PlainTextConfigurator<RsaAllocation>("Remark", null,
							colorer, remarkTextField,
							new ExpressionTableColumnFilter("Remark",
							null, null), REMARK_ROW_WIDTH),
					new RsaConfirmationConfigurator("Confirmed", null,
							new ExpressionTableColumnFilter("Confirmed", null, EnumFormats.LINKED_CDR_CONFIRMATION_FORMAT),
							colorer, CONFIRMED_WIDTH)
			};
			break;
		case MODE_SELECT_RSA:
			// Select layout has 9 columns, the shared first eight plus FIR/UIR at 8; it has no
			// Resp Unit, Remark, FUA/EU or Confirmed column.
			configurators = new TableColumnConfigurator<?>[]{
				new EnumConfigurator<RsaAllocation, AupCategory>("CAT", "Category",
					new ExpressionTableColumnFilter("CAT", categoryFilter, null),
					AupCategory.class, DefaultEnumFormat.getInstance(), colorer,
					CAT_ROW_WIDTH),
				new BooleanConfigurator<RsaAllocation>("Lvl1",
					"Airspace Management Level 1",
					new ExpressionTableColumnFilter("Lvl1", null, null),
					null, colorer, LVL_ROW_WIDTH),
				new BooleanConfigurator<RsaAllocation>("Lvl2",
					"Airspace Management Level 2",
					new ExpressionTableColumnFilter("Lvl2", null, null),
					null, colorer, LVL_ROW_WIDTH),
				new EnvIdConfigurator<RsaAllocation>("RSA Id",
					"Restricted Airspace Identifier",
					new StringComparator(),
					new ExpressionTableColumnFilter("RSA Id", null,
						new EnvObjectRefFormat()),
					colorer, RSA_ID_ROW_WIDTH),
				minAltConf,
				maxAltConf,
				wefConf,
				tilConf,
				new FirUirConfigurator<RsaAllocation>("FIR/UIR", null, colorer,
					FIR_UIR_ROW_WIDTH),
			};
			break;
		default:
			throw new IllegalArgumentException("Invalid mode: " + mode);
		}

		return configurators;
	}

	/**
	 * set the columns that are editable
	 */
	private void setEditableColumns()
	{
		// Every mode turns editing on for the model and then flags each column; the indices follow
		// the layouts built in getColConfigurators. Per-cell decisions are made separately in
		// canEditCell.
		switch(mode)
		{
		// Category, both level flags and the RSA identifier stay read-only; flight levels, times,
		// responsible unit, FIR/UIR and remark (4 to 10) are flagged editable.
		case MODE_EDIT_RSA:
			setEditable(true);
			setColumnEditable(0, false);
			setColumnEditable(1, false);
			setColumnEditable(2, false);
			setColumnEditable(3, false);
			setColumnEditable(4, true);
			setColumnEditable(5, true);
			setColumnEditable(6, true);
			setColumnEditable(7, true);
			setColumnEditable(8, true);
			setColumnEditable(9, true);
			setColumnEditable(10, true);
			break;
		case MODE_DISPLAY_RSA_FOR_AUP:
			setEditable(true);
			setColumnEditable(0, false);
			setColumnEditable(1, false);
			setColumnEditable(2, false);
			setColumnEditable(3, false);
			setColumnEditable(4, false);
			setColumnEditable(5, false);
			setColumnEditable(6, false);
			setColumnEditable(7, false);
			setColumnEditable(8, false);
			setColumnEditable(9, false);
			// Index 10 is FIR/UIR in the display layout and is the only column flagged editable
			// there.
			setColumnEditable(10, true);
			setColumnEditable(11, false);
			setColumnEditable(12, false);
			break;
		case MODE_SELECT_RSA:
			setEditable(true);
			setColumnEditable(0, false);
			setColumnEditable(1, false);
			setColumnEditable(2, false);
			setColumnEditable(3, false);
			setColumnEditable(4, false);
			setColumnEditable(5, false);
			setColumnEditable(6, false);
			setColumnEditable(7, false);
			// Index 8 is FIR/UIR in the select layout and is the only column flagged editable
			// there.
			setColumnEditable(8, true);
			break;
		default:
			throw new IllegalArgumentException("Invalid mode: " + mode);
		}
	}

	/**
	 * retrieve the value of a specific row and column
	 * 
	 * @param rowObject the row
	 * @param column the column number
	 * @param columnClass the column class
	 * @return the value of a specific row and column
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <F> F getValueAt(RsaAllocation rowObject, int column,
		Class<F> columnClass)
	{
		// Values are returned as the domain objects themselves; the (F) casts are erased generics,
		// so a mismatch with columnClass only surfaces where the caller uses the value.
		RsaAllocation rsa = rowObject;

		switch(mode)
		{
		case MODE_EDIT_RSA:
			switch(column)
			{
			case 0: // CAT
				return (F)rsa.getAupCategory();
			case 1: // Lvl1
				// The level flags are three-valued: null when isFuaLevel1Null reports no value,
				// otherwise Boolean.TRUE or Boolean.FALSE from Boolean.valueOf.
				return rsa.isFuaLevel1Null() ? null
					: (F)Boolean.valueOf(rsa.getFuaLevel1());
			case 2: // Lvl2
				return rsa.isFuaLevel2Null() ? null
					: (F)Boolean.valueOf(rsa.getFuaLevel2());
			case 3: // RSA Id
				return (F)rsa.getRsa();
			case 4: // Min FL (min)
				return (F)rsa.getFlRange().getMin();
			case 5: // Max FL (max)
				return (F)rsa.getFlRange().getMax();
			case 6:
				// WEF and TIL are stored as full date-times but shown as time of day; setValueAt
				// rebuilds the date-time from aupPeriodStart.
				return (F)CiamUtil.getTimeOfDay(rsa.getStartTime());
			case 7:
				return (F)CiamUtil.getTimeOfDay(rsa.getEndTime());
			case 8: { // Resp Unit
				return (F)rsa.getRespUnit();
			}
			case 9:
				return (F)rsa.getFirUirIds();
			case 10: // Remark
				return (F)rsa.getRemark();
			default:
				// An index outside the 11 edit-mode columns throws, with the column number as the
				// message.
				throw new IndexOutOfBoundsException(Integer.toString(column));
			}

		case MODE_DISPLAY_RSA_FOR_AUP:
			switch(column)
			{
			case 0: // CAT
				return (F)rsa.getAupCategory();
			case 1: // Lvl1
				return rsa.isFuaLevel1Null() ? null
					: (F)Boolean.valueOf(rsa.getFuaLevel1());
			case 2: // Lvl2
				return rsa.isFuaLevel2Null() ? null
					: (F)Boolean.valueOf(rsa.getFuaLevel2());
			case 3: // RSA Id
				return (F)rsa.getRsa();
			case 4: // Min FL (min)
				return (F)rsa.getFlRange().getMin();
			case 5: // Max FL (max)
				return (F)rsa.getFlRange().getMax();
			case 6:
				return (F)CiamUtil.getTimeOfDay(rsa.getStartTime());
			case 7:
				return (F)CiamUtil.getTimeOfDay(rsa.getEndTime());
			case 8: {// FUA/EU restrictions: state from how many are activated
				// count is the number of activated restrictions and total the array length; a null
				// array leaves both at 0, so it is treated like an empty one.
				int count = 0;
				int total = 0;
				if (rsa.getFuaRestrictions() != null) {
					total += rsa.getFuaRestrictions().length;
					for (FuaRestriction rs : rsa.getFuaRestrictions()) {
						if (rs.getActivate()) {
							count++;
						}
					}
				}
				// The equality test comes first so that an empty list (0 of 0) yields HIDDEN
				// rather than DESELECTED. Examples: 3 of 3 activated gives SELECTED, 0 of 3 gives
				// DESELECTED, 1 of 3 gives INDETERMINATE.
				if (count == total) {
					if (total == 0) {
						return (F)TristateState.HIDDEN;
                    }
					return (F)TristateState.SELECTED;
				} else if (count == 0) {
					return (F)TristateState.DESELECTED;
				} else {
					return (F)TristateState.INDETERMINATE;
				}
				
			}
			// From index 9 on, display indices are one higher than in edit mode because of the
			// FUA/EU column at 8.
			case 9:
				return (F)rsa.getRespUnit();
			case 10:
				return (F)rsa.getFirUirIds();
			case 11: // Remark
				return (F)rsa.getRemark();
			case 12:
				// Rendered by RsaConfirmationConfigurator, whose filter formats values with
				// LINKED_CDR_CONFIRMATION_FORMAT.
				return (F)rsa.getConfirmationStatus();
			default:
				throw new IndexOutOfBoundsException(Integer.toString(column));
			}

		case MODE_SELECT_RSA:
			switch(column)
			{
			case 0: // CAT
				return (F)rsa.getAupCategory();
			case 1: // Lvl1
				return rsa.isFuaLevel1Null() ? null
					: (F)Boolean.valueOf(rsa.getFuaLevel1());
			case 2: // Lvl2
				return rsa.isFuaLevel2Null() ? null
					: (F)Boolean.valueOf(rsa.getFuaLevel2());
			case 3: // RSA Id
				return (F)rsa.getRsa();
			case 4: // Min FL (min)
				return (F)rsa.getFlRange().getMin();
			case 5: // Max FL (max)
				return (F)rsa.getFlRange().getMax();
			case 6:
				return (F)CiamUtil.getTimeOfDay(rsa.getStartTime());
			case 7:
				return (F)CiamUtil.getTimeOfDay(rsa.getEndTime());
			// The select layout stops here, so any index above 8 falls to the exception below.
			case 8: // FIR/UIR Ids
				return (F)rsa.getFirUirIds();
			default:
				throw new IndexOutOfBoundsException(Integer.toString(column));
			}
		default:
			throw new IllegalArgumentException("Invalid mode: " + mode);
		}
	}

	/**
	 * set a new value to a specific row and column
	 * 
	 * @param rowObject the row
	 * @param aValue the new value
	 * @param column the column number
	 */
	@Override
	protected <F> void setValueAt(RsaAllocation rowObject, F aValue, int column)
	{
		// Stays false for any mode other than MODE_EDIT_RSA and for columns without a case below,
		// so such values are dropped and the listener is not called.
		boolean changed = false;

		RsaAllocation rsa = rowObject;
		switch(mode)
		{
		case MODE_EDIT_RSA:
			switch(column)
			{
			case 4: { // Min FL (min)
				// The editor for this column must deliver an Altitude; any other type fails here
				// with ClassCastException.
				Altitude min = (Altitude)aValue;
				rsa.getFlRange().setMin(min);
				changed = true;
			}
				break;
			case 5: { // Max FL (max)
				Altitude max = (Altitude)aValue;
				rsa.getFlRange().setMax(max);
				changed = true;
			}
				break;
			case 6: { // WEF
				TimeOfDay wef = (TimeOfDay)aValue;
				// The edited time of day is combined with the AUP period start to give the stored
				// start date-time; the last argument is true here and false for TIL.
				rsa.setStartTime(CiamUtil.setTimeOfDay(aupPeriodStart, wef, true));
				changed = true;
			}
				break;
			case 7: { // TIL
				TimeOfDay til = (TimeOfDay)aValue;
				rsa.setEndTime(CiamUtil.setTimeOfDay(aupPeriodStart, til, false));
				changed = true;
				break;
			}
			case 8:
				// Columns 8 and 10 are text columns, so the value is cast to String before it is
				// stored.
				rsa.setRespUnit((String)aValue);
				changed = true;
				break;
			case 10:
				rsa.setRemark((String)aValue);
				changed = true;
				break;
			}
			break;
		}

		// The listener is optional; with none set, edits are still written to the allocation, just
		// without notification. It fires once per accepted edit.
		if(changed && editionListener != null)
		{
			editionListener.editionPerformed();
		}
	}

	/**
	 * Whether a cell can be edited; the FIR/UIR cell depends on the number of FIR/UIRs of the row
	 */
	@Override
	protected boolean canEditCell(int row, int column)
	{
		// Works on a row index of the visible table and reads the FIR/UIR array through the
		// model's row/column lookup.
		switch(mode)
		{
		case MODE_EDIT_RSA: {
			if(column == 0 || column == 1 || column == 2 || column == 3)
			{
				return false;
			}
			if(column == 9)
			{
				// In edit mode the FIR/UIR cell opens once the row has at least one entry: 0
				// entries gives false, 1 gives true.
				AirspaceHeader[] firUirs = (AirspaceHeader[])getValueAt(row, 9);
				if(firUirs.length < 1)
				{
					return false;
				}
			}
			return true;
		}
		case MODE_DISPLAY_RSA_FOR_AUP: {
			if(column == 10)
			{
				// In the display and select layouts the FIR/UIR cell opens only with more than one
				// entry: 1 gives false, 2 gives true. Every other column is refused.
				AirspaceHeader[] firUirs = (AirspaceHeader[])getValueAt(row, column);
				if(firUirs.length > 1)
				{
					return true;
				}
			}

			return false;
		}
		case MODE_SELECT_RSA: {
			if(column == 8)
			{
				AirspaceHeader[] firUirs = (AirspaceHeader[])getValueAt(row, column);
				if(firUirs.length > 1)
				{
					return true;
				}
			}

			return false;
		}
		default:
			// Reached only by a mode constant not handled above; such a cell is never editable.
			return false;
		}
	}

	/**
	 * select the row of a given RSA
	 * 
	 * @param element the RSA to select
	 */
	public void select(RsaAllocation element)
	{
		// The element is mapped to its position among the currently visible rows, and that single
		// row replaces any existing selection.
		int index = getVisibleRowIndexOfObject(element);
		getTable().getSelectionModel()
			.setSelectionInterval(index, index);
	}

	/**
	 * select the rows of a given list of RSAs
	 * 
	 * @param elements the list of RSAs to select
	 */
	public void select(List<RsaAllocation> elements)
	{
		// Clearing first makes the result exactly the listed rows, with each addSelectionInterval
		// extending the selection. An empty list just clears it.
		getTable().getSelectionModel()
			.clearSelection();
		for(RsaAllocation element : elements)
		{
			int index = getVisibleRowIndexOfObject(element);
			getTable().getSelectionModel()
				.addSelectionInterval(index, index);
		}
	}
}
