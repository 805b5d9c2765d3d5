/*
 * Shows a caption row, made of a plain text label and a bold red label whose text callers set,
 * above a tabbed pane holding a RepRsaPanel tab and a RepCdrPanel tab. The tab titles are public
 * constants, so callers can find a tab by its title. The getters expose the id label, both
 * sub-panels and the tabbed pane so other code can fill and control them.
 */
package selveria.cfmu.chmi.view.ciam.rep;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RepEditionPanel extends JPanel {

    private static final long serialVersionUID = 8583494323812906269L;

    /**
     * The title given to the first tab, so indexOfTab(TAB_RSA) on the tabbed pane returns 0.
     */
    public static final String TAB_RSA = "RSAs";

    public static final String TAB_CDR = "CDRs";

    private JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * No text is set here; callers fill it through getAmcLabel.
     */
    private JLabel amcIdLabel;

    private JLabel repetitiveLabel;

    private RepRsaPanel rsaPanel;

    private RepCdrPanel cdrPanel;

    public RepEditionPanel() {
        super();
        tabbedPane.setName("repEditionTabbedPane");

        // RSA Tab Components
        rsaPanel = new RepRsaPanel();

        // CDR Tab components
        cdrPanel = new RepCdrPanel();

        repetitiveLabel = new JLabel();
        amcIdLabel = new JLabel();

        // The AMC id is bold red next to the plain caption.
        repetitiveLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        // If the named font is not installed, Java substitutes its default logical font, and the
        // 12-point size still applies.
        repetitiveLabel.setText("Repetitive allocation data for");

        amcIdLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        amcIdLabel.setForeground(Color.RED);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the caption row is leading-aligned and the tabbed pane fills the width,
        // preferring 833 and growing without limit.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(
                                layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(
                                                GroupLayout.LEADING,
                                                layout.createSequentialGroup().add(repetitiveLabel).addPreferredGap(
                                                        LayoutStyle.RELATED).add(amcIdLabel))
                                        .add(GroupLayout.LEADING, tabbedPane, GroupLayout.DEFAULT_SIZE, 833,
                                                Short.MAX_VALUE)).addContainerGap()));

        // The two labels share a baseline so the plain and bold text line up. The tabbed pane
        // below prefers 465 high and takes any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(repetitiveLabel).add(amcIdLabel))
                        .addPreferredGap(LayoutStyle.RELATED).add(tabbedPane, GroupLayout.DEFAULT_SIZE, 465,
                                Short.MAX_VALUE).addContainerGap()));

        // Tabs are added after the layout is set, and their order fixes the indices: RSA at 0, CDR
        // at 1.
        tabbedPane.addTab(TAB_RSA, rsaPanel);
        tabbedPane.addTab(TAB_CDR, cdrPanel);

    }

    /**
     * Returns amcIdLabel; the caption label has no getter.
     */
    public JLabel getAmcLabel() {
        return amcIdLabel;
    }

    public RepCdrPanel getCdrView() {
        return cdrPanel;
    }

    public RepRsaPanel getRsaView() {
        return rsaPanel;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
}
