/*
 * Shows a non-modal dialog that lists the statements an ImportReport marks as not imported. The
 * constructor turns modality off and hands the report to init. init stacks a bold title with a
 * warning icon above a scrolling table in a GridBagLayout panel, puts a centred Close button below
 * it, and gives the window a fixed size. The table is backed by an ImportWarningModel filled with
 * the report's not-imported list, and Close disposes the dialog.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.ciam.ImportWarningModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class ImportWarningDialog extends JDialog
{
    private static final long serialVersionUID = -5091916422284794985L;

    public ImportWarningDialog(Frame owner, ImportReport report) throws HeadlessException
    {
        super(owner);
        // Non-modal, so the owner frame stays usable while the warning list is open.
        setModal(false);
        init(report);
    }

    /**
     * Create the dialog.
     */
    private void init(ImportReport report)
    {
        // The icon comes from the current look and feel. If it defines none, the label shows its
        // text alone.
        final Icon warningIcon = UIManager.getIcon("OptionPane.warningIcon");

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.gridx = 0;
        gc.gridy = 0;

        this.setTitle("Import warning List");

        JLabel titleLabel = createTitleLabel(warningIcon, "The following statements were not imported.");
        mainPanel.add(titleLabel, gc);

        // The second row takes all extra width and height, so the table grows with the dialog
        // while the title keeps its natural size at the top left.
        gc.gridy++;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;

        JPanel msgPanel = createMessagePanel(report.getNotImportedStatements());
        mainPanel.add(msgPanel, gc);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        final JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttonPanel.add(closeButton);

        // The root pane's own layout is replaced with a BorderLayout, so the main panel fills the
        // centre and the button row sits at the bottom.
        this.getRootPane().setLayout(new BorderLayout());
        this.getRootPane().add(mainPanel, BorderLayout.CENTER);
        this.getRootPane().add(buttonPanel, BorderLayout.SOUTH);
        // As the default button, Close is also triggered by Enter.
        this.getRootPane().setDefaultButton(closeButton);

        // pack computes preferred sizes first. setSize then overrides the result with a fixed 550
        // by 400 window.
        pack();
        this.setSize(550, 400);
    }

    private static JLabel createTitleLabel(Icon icon, String title)
    {
        final JLabel label = new JLabel();

        label.setIcon(icon);
        label.setText(title);

        label.setFont(label.getFont().deriveFont(Font.BOLD));

        return label;
    }

    private static JPanel createMessagePanel(List<ImportReport.NotImportedStatement> messages)
    {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());

        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        p.add(scrollPane);

        final JTable table = new JTable();
        final ChmiSortableTableModel<ImportReport.NotImportedStatement> tableModel = new ImportWarningModel(table);
        table.setModel(tableModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Column 0 exists here because setModel created the columns from the model. Its width is
        // kept between 100 and 120 pixels, and the remaining width goes to the other columns.
        table.getColumnModel().getColumn(0).setMinWidth(100);
        table.getColumnModel().getColumn(0).setMaxWidth(120);

        tableModel.setContent(messages);

        // Putting the table in the viewport lets the scroll pane show the table header as its
        // column header.
        scrollPane.setViewportView(table);

        return p;
    }
}
