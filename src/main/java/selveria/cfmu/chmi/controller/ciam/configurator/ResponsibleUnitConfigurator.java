/*
 * Configures a String column for responsible units. Ordering and display are the same as the
 * plain-text column: null is treated as empty text. Every instance edits through one static
 * ChmiHistoryTextField that is built once when the class is initialised. Its allowed characters
 * come from the EnvDefinitionDomain definition domain for the environment name in effect at that
 * moment.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ChmiHistoryTextField;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Configurator for responsible unit columns. */
public class ResponsibleUnitConfigurator<T> extends CiamTableColumnConfigurator<T, String> {
	
	/** Shared text field used to edit the responsible unit ... */
	private static final ChmiHistoryTextField responsibleUnitEditionTextField;
	
	/* static initialization block ... */
	static{
		// Built once in the static initialiser, so every column of this type reuses the same
		// underlying field.
		StdTextField unitTextField = new StdTextField(12, 2);
		
		// Input is limited to the definition domain of the current environment, read once at class
		// initialisation.
		unitTextField.setAllowedCharacters(
			EnvDefinitionDomain.Instance.getDefinitionDomain(
		    EnvDefinitionDomain.getEnvName()
		    )
		);

		// The history field wraps the restricted text field and is the component the editors
		// share.
		responsibleUnitEditionTextField = new ChmiHistoryTextField(unitTextField, 20);
	}
	
	/*
	 * Constructor.
	 */
	public ResponsibleUnitConfigurator(String title,
			String tooltip,
			RowColorProvider<T> colorProvider)
	{
		// No header filter and width -1.
		this(title, tooltip, null, colorProvider, -1);
	}

	/*
	 * Constructor.
	 */
	public ResponsibleUnitConfigurator(String title,
			String tooltip,
			TableFilter<String> filter,
			RowColorProvider<T> colorProvider,
			int width)
	{
		// Each instance creates a new CfmuDefaultEditor, but all of them wrap the same shared
		// history field.
		super(
				title,
				tooltip,
				String.class, 
				new Comparator<String>(){
					@Override
					public int compare(String o1, String o2) {
						// Null becomes "", so null and "" compare equal and sort before non-empty
						// unit names.
						String txt1 = (o1 == null) ? "" : o1;
						String txt2 = (o2 == null) ? "" :  o2;
						return txt1.compareTo(txt2);
					}},
					new DefaultTableCellRenderer(){
						private static final long serialVersionUID = -5418085446160119046L;
						
						@Override
						public Component getTableCellRendererComponent(
								JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int column)
						{
							// Non-null values are cast to String, and null shows as a blank cell.
							String txt = (value == null)
								? ""
								: (String) value;

							return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
						}
					},
					new CfmuDefaultEditor(responsibleUnitEditionTextField), 
					filter,
					colorProvider,
					width);
	}
}
