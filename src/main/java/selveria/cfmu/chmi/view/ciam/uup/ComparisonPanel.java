/*
 * Lays out a scrollable grid that compares two use plans element by element. Row 0 holds the
 * element-title header with a "select all" check box, followed by one title cell for each plan.
 * Each later row holds an element name with its own check box, and a table that spans both plan
 * columns. Subclasses supply the header text and the table model that maps each comparison
 * statement to columns. setContent rebuilds the whole grid from the model and the list of
 * unfiltered names. Check-box changes are passed on to an outside listener, and a shared list of
 * the current tables keeps no more than one row selected across all of them.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.ciam.model.ComparisonModel;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.ciam.AupStatement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel used in the UsePlan comparison dialog.
 *
 * @param <C> - type of the compared statements
 */
public abstract class ComparisonPanel<C extends AupStatement> extends JPanel {
    /** Serial version UUID. */
    private static final long serialVersionUID = -8380850416937167037L;

    private JScrollPane scrollPane;
    /**
     * The comparison being shown; it may be null, in which case the "No differences" row is
     * displayed.
     */
    private ComparisonModel<C> content;
    private JPanel contentPanel;
    private RowColorProvider<ComparisonAupStatement<C>> color;
    /**
     * Holds the tables built by the latest refreshView, in row order; the selection listener uses
     * it to clear the other tables.
     */
    private List<JTable> tables = new ArrayList<JTable>();
    /**
     * Plan titles are read only when the grid is rebuilt, so they must be set before setContent
     * for them to appear.
     */
    private String usePlanTitle1;
    private String usePlanTitle2;
    /**
     * Attached to every check box in the grid. It translates events before handing them to
     * diffCheckBoxListener, which can be replaced at any time through its setter.
     */
    private ItemListener internalDiffCheckBoxListener;
    private ItemListener diffCheckBoxListener;

    /**
     * Constructs the panel for a specific type of use plans.
     * Scroll pane is prepared.
     *
     * @param color - color provider
     */
    public ComparisonPanel(RowColorProvider<ComparisonAupStatement<C>> color) {
        // BorderLayout lets the scroll pane placed in the center fill the whole panel.
        super(new BorderLayout());
        this.color = color;
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        this.add(scrollPane, BorderLayout.CENTER);

        // an unnamed check box is the "select all" one and is reported with a null event
        internalDiffCheckBoxListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Until an outside listener is set, check-box changes are ignored.
                if (diffCheckBoxListener != null) {
                    if ((e.getItem() instanceof JCheckBox) && (((JCheckBox)e.getItem()).getName() == null)) {
                        diffCheckBoxListener.itemStateChanged(null);
                    } else {
                        diffCheckBoxListener.itemStateChanged(e);
                    }
                }
            }
        };
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
    }

    /**
     * @return default constraints
     */
    private static GridBagConstraints getDefaultGridBagConstraints() {
        // A fresh object is made for each cell, so settings such as gridwidth 2 or 3 cannot carry
        // over into the next cell.
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(0, 0, 0, 0);
        gc.fill = GridBagConstraints.BOTH;
        return gc;
    }

    /**
     * Displays panel containing table of comparisons.
     *
     * @param nonFilteredElements - not filtered elements
     */
    private void refreshView(List<String> nonFilteredElements) {
        // The old tables are dropped before new ones are built, so the selection listener only
        // sees the rows now on screen.
        tables.clear();
        JPanel container = new JPanel(new BorderLayout());
        contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc;
        JPanel panel;
        // prepare first row (headers)
        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 0;
        gc.gridy = 0;

        // Passing null gives an empty label; the element title is then added in its own centered
        // box next to the check box.
        JPanel titlePanel1 = getTitleCellPanel(null);
        titlePanel1.setLayout(new BorderLayout());
        JPanel titleLabelBox = new JPanel();
        titleLabelBox.setLayout(new BoxLayout(titleLabelBox, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel(getElementTitleName());
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        label.setAlignmentY(Component.CENTER_ALIGNMENT);
        titleLabelBox.add(label);
        titlePanel1.add(titleLabelBox, BorderLayout.CENTER);

        JCheckBox checkAll = new JCheckBox();
        checkAll.setToolTipText("Select All");
        // A null name marks this box as the "select all" box for internalDiffCheckBoxListener,
        // which reports it with a null event.
        checkAll.setName(null);
        // The box starts checked whenever at least one element is unfiltered. An empty list leaves
        // it unchecked, and a null list throws here.
        checkAll.setSelected(nonFilteredElements.size() > 0);
        // The listener is added only after the initial state is set, so building the grid fires no
        // events to the outside listener.
        checkAll.addItemListener(internalDiffCheckBoxListener);
        titlePanel1.add(checkAll, BorderLayout.EAST);
        titlePanel1.setPreferredSize(new Dimension(100, 22));

        contentPanel.add(titlePanel1, gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 1;
        gc.gridy = 0;
        // Default titles are used when no plan title has been set.
        JPanel titlePanel2 = getTitleCellPanel(usePlanTitle1 != null ? usePlanTitle1 : "First Use Plan");
        titlePanel2.setPreferredSize(new Dimension(450, 22));
        contentPanel.add(titlePanel2, gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 2;
        gc.gridy = 0;
        JPanel titlePanel3 = getTitleCellPanel(usePlanTitle2 != null ? usePlanTitle2 : "Second Use Plan");
        titlePanel3.setPreferredSize(new Dimension(450, 22));
        contentPanel.add(titlePanel3, gc);

        // check whether there is anything to display
        if ((content != null) && (content.getElementCount() != 0)) {
            // Element i goes in grid row i + 1, because row 0 holds the headers.
            for (int i = 0; i < content.getElementCount(); i++) {
                // first column
                gc = getDefaultGridBagConstraints();
                gc.anchor = GridBagConstraints.CENTER;
                gc.gridx = 0;
                gc.gridy = i + 1;
                JPanel rowLabelPanel = new CellPanel(null);
                rowLabelPanel.setLayout(new BorderLayout());
                JPanel rowLabelBox = new JPanel();
                rowLabelBox.setLayout(new BoxLayout(rowLabelBox, BoxLayout.PAGE_AXIS));
                rowLabelBox.setBackground(Color.ORANGE);
                JLabel rowLabel = new JLabel(content.getElement(i).getElementName());
                rowLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
                rowLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
                rowLabelBox.add(rowLabel);
                rowLabelPanel.add(rowLabelBox, BorderLayout.CENTER);
                final JCheckBox rowCheckBox = new JCheckBox();
                rowCheckBox.setToolTipText("Show [all/diff only]");
                // The box is named after the element, so the outside listener can tell from the
                // event's item which element was toggled.
                rowCheckBox.setName(content.getElement(i).getElementName());
                rowCheckBox.setBackground(Color.ORANGE);
                // A row's box starts checked only if its element name appears in the unfiltered
                // list.
                rowCheckBox.setSelected(nonFilteredElements.contains(content.getElement(i).getElementName()));
                rowCheckBox.addItemListener(internalDiffCheckBoxListener);
                rowLabelPanel.add(rowCheckBox, BorderLayout.EAST);
                contentPanel.add(rowLabelPanel, gc);

                // other columns
                gc = getDefaultGridBagConstraints();
                gc.anchor = GridBagConstraints.PAGE_START;
                gc.gridx = 1;
                // The table spans both plan title columns, since one table shows the two plans
                // side by side.
                gc.gridwidth = 2;
                gc.gridy = i + 1;
                JPanel tablePanel = new CellPanel(new BorderLayout());
                JTable table = getCellTable();
                // The subclass model is bound to this table and filled with the element's
                // comparison statements before being set on the table.
                ChmiSortableTableModel<ComparisonAupStatement<C>> model = getCellTableModel(table, color);
                model.setContent(content.getElement(i).getComparisonAupStatements());
                table.setModel(model);
                tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
                tablePanel.add(table, BorderLayout.CENTER);
                // Height is 22 for the header plus 22 for each row, matching the heights set in
                // getCellTable. For example, 3 rows give 22 + 3 * 22 = 88.
                tablePanel.setPreferredSize(new Dimension(900, 22 + table.getRowCount() * table.getRowHeight()));
                contentPanel.add(tablePanel, gc);
                tables.add(table);
            }
        } else {
            // first column
            gc = getDefaultGridBagConstraints();
            gc.anchor = GridBagConstraints.CENTER;
            gc.gridx = 0;
            gc.gridy = 1;
            // With nothing to compare, one cell spans all three header columns.
            gc.gridwidth = 3;
            panel = getLabelCellPanel("No differences", BorderFactory.createEmptyBorder());
            panel.setPreferredSize(new Dimension(1000, 16));
            contentPanel.add(panel, gc);
        }
        // Placing the grid at NORTH keeps it at its preferred height at the top of the viewport,
        // instead of stretching it to fill the view.
        container.add(contentPanel, BorderLayout.NORTH);
        scrollPane.setViewportView(container);
    }

    /**
     * Accepts changed content.
     * Regenerates view with this content.
     *
     * @param content entity
     * @param nonFilteredElements - not filtered elements
     */
    public void setContent(ComparisonModel<C> content, List<String> nonFilteredElements) {
        // The content must be stored before refreshView runs, because the rebuild reads it.
        // nonFilteredElements must not be null.
        this.content = content;
        refreshView(nonFilteredElements);
        this.repaint();
    }

    /**
     * @return content panel
     */
    JPanel getContentPanel() {
        // Returns null until setContent has run once; after each refresh it returns the newly
        // built grid.
        return contentPanel;
    }

    /**
     * @return cell table
     */
    private JTable getCellTable() {
        // Each table gets a 22-pixel header and 22-pixel rows, which refreshView relies on to size
        // its cell. Only one row can be selected at a time.
        JTable table = new JTable();
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setPreferredSize(new Dimension(table.getTableHeader().getWidth(), 22));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(22);
        // The listener is given this table so it can clear the selections in the other tables.
        table.getSelectionModel().addListSelectionListener(new CustomListSelectionListener(table));
        return table;
    }

    /**
     * Cell that draws gray lines along its bottom and right edges, giving the grid visible
     * dividers.
     */
    private class CellPanel extends JPanel {
        /** Serial version UID. */
        private static final long serialVersionUID = 4161555458346581180L;

        public CellPanel(LayoutManager layout) {
            super(layout);
            // The one-pixel bottom and right insets keep the children off the lines drawn in
            // paintComponent.
            setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 1));
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setColor(Color.GRAY);
            g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
            g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    private class CustomListSelectionListener implements ListSelectionListener {
        private JTable table;

        protected CustomListSelectionListener(JTable table) {
            this.table = table;
        }

        public void valueChanged(ListSelectionEvent e) {
            // This only acts when this table's own selection model reports a non-empty selection,
            // so events caused by clearing a selection start no further clearing.
            boolean selected = (table.getSelectionModel() == e.getSource()) &&
                    (table.getSelectionModel().getMinSelectionIndex() != -1);
            if (selected) {
                for (JTable tableElem : tables) {
                    // Every other table that still has a selection is cleared, so the grid shows
                    // no more than one selected row in total.
                    if ((tableElem != table) && (tableElem.getSelectionModel().getMinSelectionIndex() != -1)) {
                        tableElem.clearSelection();
                    }
                }
            }
        }
    }

    /**
     * Returns the title cell panel.
     *
     * @param text - string
     * @return title cell panel
     */
    private static JPanel getTitleCellPanel(String text) {
        // Header cells use a raised bevel border; the "No differences" row uses an empty one
        // instead.
        return getLabelCellPanel(text, BorderFactory.createRaisedBevelBorder());
    }

    /**
     * Returns the label panel.
     *
     * @param text - sting
     * @param border - border
     * @return panel
     */
    private static JPanel getLabelCellPanel(final String text, final Border border) {
        // The label is centered on a vertical box axis. A null text gives an empty label.
        JPanel pLabel = new JPanel();
        pLabel.setLayout(new BoxLayout(pLabel, BoxLayout.PAGE_AXIS));
        pLabel.setBorder(border);
        JLabel label = new JLabel(text);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        pLabel.add(label);
        return pLabel;
    }

    /**
     * @return table model
     */
    protected abstract ChmiSortableTableModel<ComparisonAupStatement<C>> getCellTableModel(JTable table, RowColorProvider<ComparisonAupStatement<C>> color);

    /**
     * @return element title name
     */
    protected abstract String getElementTitleName();

    /**
     * @return use plan title 1
     */
    public String getUsePlanTitle1() {
        return usePlanTitle1;
    }

    /**
     * @param usePlanTitle1 - use title 1
     */
    public void setUsePlanTitle1(String usePlanTitle1) {
        this.usePlanTitle1 = usePlanTitle1;
    }

    /**
     * @return use plan title 2
     */
    public String getUsePlanTitle2() {
        return usePlanTitle2;
    }

    /**
     * @param usePlanTitle2 - use title 2
     */
    public void setUsePlanTitle2(String usePlanTitle2) {
        this.usePlanTitle2 = usePlanTitle2;
    }

    /**
     * @param diffCheckBoxListener - listener
     */
    public void setDiffCheckBoxListener(ItemListener diffCheckBoxListener) {
        // This listener receives a null event for the "select all" box, and the original event for
        // any element box.
        this.diffCheckBoxListener = diffCheckBoxListener;
    }
}
