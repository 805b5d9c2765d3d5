// Stand-in for the host framework's dialog banner (selveria.cfmu.chmi.view): icon, primary and secondary text.
package selveria.cfmu.chmi.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** White banner at the top of a dialog: an icon, a bold primary text, a secondary text and a feedback icon. */
public class DialogHeader extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JLabel iconLabel = new JLabel();
    private final JLabel primaryLabel = new JLabel();
    private final JLabel secondaryLabel = new JLabel();
    private final JLabel feedbackLabel = new JLabel();

    public DialogHeader() {
        super(new BorderLayout(8, 0));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
                BorderFactory.createEmptyBorder(6, 8, 6, 8)));
        primaryLabel.setFont(primaryLabel.getFont().deriveFont(Font.BOLD));
        JPanel texts = new JPanel(new GridLayout(2, 1));
        texts.setOpaque(false);
        texts.add(primaryLabel);
        JPanel secondary = new JPanel(new BorderLayout(4, 0));
        secondary.setOpaque(false);
        secondary.add(feedbackLabel, BorderLayout.WEST);
        secondary.add(secondaryLabel, BorderLayout.CENTER);
        texts.add(secondary);
        add(texts, BorderLayout.CENTER);
        add(iconLabel, BorderLayout.EAST);
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    public void setFeedbackIcon(Icon icon) {
        feedbackLabel.setIcon(icon);
    }

    public void setPrimaryText(String text) {
        primaryLabel.setText(text);
    }

    public void setSecondaryText(String text) {
        secondaryLabel.setText(text);
    }
}
