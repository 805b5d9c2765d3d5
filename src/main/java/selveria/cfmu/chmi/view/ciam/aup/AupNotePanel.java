/*
 * Wraps a single note text area, set to wrap lines, in a 500-by-500 scroll pane under a titled
 * "Note:" border. The area uses the same "NOTE" character domain as the edition panel's remark
 * field, and getNoteTextArea hands it out.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.StdTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AupNotePanel extends JPanel 
{
    private static final long serialVersionUID = -704994598498427902L;
    private StdTextArea noteTextArea;

    public AupNotePanel() 
    {
        // A leading FlowLayout keeps the bordered panel at its preferred size in the top-left
        // corner instead of stretching it over the whole tab.
        super(new FlowLayout(FlowLayout.LEADING));
        JPanel tmpPanel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        
        noteTextArea = new StdTextArea(25, 60, 1500, 2, 25);
        // Lines wrap at the area's width, but because word wrapping is off they may break in the
        // middle of a word.
        noteTextArea.setWrapStyleWord(false);
        noteTextArea.setLineWrap(true);
        noteTextArea.setMaximumSize(new Dimension(500,500));
        noteTextArea.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));
        
        scrollPane.setViewportView(noteTextArea);
        scrollPane.setMaximumSize(new Dimension(500,500));
        scrollPane.setPreferredSize(new Dimension(500,500));
        
        // Placed at NORTH, the scroll pane keeps its 500-pixel preferred height and is not
        // stretched down the bordered panel.
        tmpPanel.add(scrollPane, BorderLayout.NORTH);
        tmpPanel.setBorder(BorderFactory.createTitledBorder("Note:")); //$NON-NLS-1$
        
        this.add(tmpPanel);
        
    }

    public StdTextArea getNoteTextArea()
    {
        return noteTextArea;
    }
    
    
} // eof class
