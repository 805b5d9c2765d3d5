/*
 * Builds the Airspace Status Monitor view: a MonitorComponent in a vertical scroll pane, headed by
 * the monitor's time label, above a strip with zoom-in and zoom-out buttons on the left, a
 * horizontal time scroll bar in the middle and a reset button on the right. No listeners are
 * attached here; the getters hand out the live monitor, renderer, buttons and scroll bar so other
 * code can wire zooming and scrolling. The renderer is the one instance the monitor draws with.
 */
package selveria.cfmu.chmi.view.ciam.monitor;

import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.controller.ciam.renderer.ASMonitorRenderer;
import selveria.cfmu.chmi.view.MonitorComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Panel dedicated to the display of Airspace Status Monitor.
 *
 */
public class ASMonitorPanel extends JPanel {

    /** generated UID */
    private static final long serialVersionUID = -6525604296793410803L;

    private MonitorComponent<AirspaceStatusMonitor> monitor;

    /**
     * Initialised at declaration, so it already exists when the constructor passes it to the
     * MonitorComponent.
     */
    private ASMonitorRenderer renderer = new ASMonitorRenderer();

    private JButton zoomInButton;

    private JButton zoomOutButton;

    private JButton resetZoomButton;

    private JScrollBar timeScrollBar;

    /**
     * Default constructor.
     */
    public ASMonitorPanel() {

        super(new BorderLayout());

        monitor = new MonitorComponent<AirspaceStatusMonitor>(renderer);
        monitor.setRowHeight(25);
        // The 100 here matches the preferred width of scrollLeftPanel below, which keeps the zoom
        // buttons under the label column and the time scroll bar under the time area.
        monitor.setLabelWidth(100);

        zoomInButton = new JButton("<>");
        zoomOutButton = new JButton("><");
        resetZoomButton = new JButton("R");
        // Zero margins let the single-letter text fit in the 17-wide right panel.
        resetZoomButton.setMargin(new Insets(0, 0, 0, 0));

        // group zoom buttons
        JPanel zoomPanel = new JPanel(new GridLayout(1, 2));
        zoomPanel.add(zoomInButton);
        zoomPanel.add(zoomOutButton);

        timeScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        // An arrow click moves the scroll bar value by 1 and a track click moves it by 3. The
        // value range stays at the JScrollBar defaults until a caller sets it.
        timeScrollBar.setUnitIncrement(1);
        timeScrollBar.setBlockIncrement(3);

        JScrollPane scrollPane = new JScrollPane(monitor);
        // A column header stays fixed when rows scroll vertically but follows horizontal
        // scrolling, so the time labels stay visible above the rows.
        scrollPane.setColumnHeaderView(monitor.getTimeLabel());
        // An always-present vertical bar keeps the viewport width from changing as the row count
        // crosses the visible height.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // time scroll bar framed by the zoom and reset buttons
        JPanel scrollLeftPanel = new JPanel(new BorderLayout());
        // In a BorderLayout WEST slot only the preferred width counts; the 0 height is ignored
        // because the slot stretches to the strip's height.
        scrollLeftPanel.setPreferredSize(new Dimension(100, 0));
        scrollLeftPanel.add(zoomPanel);

        JPanel scrollRightPanel = new JPanel(new BorderLayout());
        scrollRightPanel.setPreferredSize(new Dimension(17, 0));
        scrollRightPanel.add(resetZoomButton);

        JPanel scrollPanel = new JPanel(new BorderLayout());
        scrollPanel.add(scrollLeftPanel, BorderLayout.WEST);
        scrollPanel.add(scrollRightPanel, BorderLayout.EAST);
        // Added without a constraint, so it goes to CENTER and takes whatever width is left
        // between the two side panels.
        scrollPanel.add(timeScrollBar);

        add(scrollPanel, BorderLayout.SOUTH);
        // The scroll pane goes to CENTER and gets all the height the south strip does not need.
        add(scrollPane);
    }

    public MonitorComponent<AirspaceStatusMonitor> getMonitor() {
        return monitor;
    }

    public ASMonitorRenderer getMonitorRenderer() {
        return renderer;
    }

    public JButton getResetZoomButton() {
        return resetZoomButton;
    }

    public JButton getZoomInButton() {
        return zoomInButton;
    }

    public JButton getZoomOutButton() {
        return zoomOutButton;
    }

    public JScrollBar getTimeScrollBar() {
        return timeScrollBar;
    }
}
