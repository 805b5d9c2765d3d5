/*
 * Builds the editing form for one AUP: a header row of labels, a status-and-remark strip, and a
 * tabbed pane holding the RSA, CDR, overview and note sub-panels. The constructor creates and
 * styles each component, lays them out with the jdesktop GroupLayout, and only then adds the four
 * tabs. The class keeps no data of its own. The value labels, remark field, tabbed pane and
 * sub-panels are handed out through getters. setNoteTabTitle changes the note tab's caption in
 * place, for example to TAB_NOTE_BOLD.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.StdTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AupEditionPanel extends javax.swing.JPanel 
{
    private static final long serialVersionUID = -192883211371053666L;
	/**
	 * These are the tab captions. TAB_NOTE_BOLD is an HTML form of TAB_NOTE that Swing draws in
	 * bold.
	 */
	public static final String TAB_RSA         = "RSAs";
	public static final String TAB_CDR         = "Manual CDRs";
	public static final String TAB_OVERVIEW    = "Overview";
	public static final String TAB_NOTE        = "Note";
	public static final String TAB_NOTE_BOLD   = "<html><body><b>Note</b></body></html>";
	
	private JTabbedPane tabbedPane;
    private JLabel amcIdLabel;
    private JLabel aupUupStatusLabel;
    private JLabel aupUupTypeLabel;
    private JLabel forLabel;
    private JLabel fromDateLabel;
    private JLabel fromLabel;
    private JLabel statusCaptionLabel;
    private JPanel statusRemarkPanel;
    private StdTextField remarkTextField;
    private JLabel untilDateLabel;
    private JLabel untilLabel;
    private JLabel remarkLabel;
    private AupRsaPanel rsaPanel;
    private AupCdrPanel cdrPanel;
    private AupOverviewPanel overviewPanel;
    private AupNotePanel notePanel;

    
    /** Creates new form AupEditionPanel */
    public AupEditionPanel() 
    {
        super();
        setName("aupEditionPanel");
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("aupEditionTabbedPane");
        rsaPanel = new AupRsaPanel();
        cdrPanel = new AupCdrPanel();
        overviewPanel = new AupOverviewPanel();
        notePanel = new AupNotePanel();
        untilDateLabel = new JLabel();
        untilLabel = new JLabel();
        remarkLabel = new JLabel();
        fromDateLabel = new JLabel();
        fromLabel = new JLabel();
        aupUupTypeLabel = new JLabel();
        forLabel = new JLabel();
        amcIdLabel = new JLabel();
        statusRemarkPanel = new JPanel();
        // The remark field and AupNotePanel's text area both take their allowed characters from
        // the same "NOTE" definition domain, so a change to that domain affects both.
        remarkTextField = new StdTextField(128, 2);
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));
        statusCaptionLabel = new JLabel();
        aupUupStatusLabel = new JLabel();
        // Value labels are bold, their captions plain.
        untilDateLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        untilLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        untilLabel.setText("Until");
        fromDateLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        fromLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        fromLabel.setText("From");
        aupUupTypeLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        // The AMC id and status labels share the type label's red emphasis. Only the type label
        // gets text here ("AUP"); the AMC id, date and status labels start empty, and their
        // getters are the only way to reach them from outside.
        aupUupTypeLabel.setForeground(Color.RED);
        aupUupTypeLabel.setText("AUP");
        forLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        forLabel.setText("for");
        amcIdLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        amcIdLabel.setForeground(Color.RED);
        statusCaptionLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        statusCaptionLabel.setText("Status:");
        aupUupStatusLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        aupUupStatusLabel.setForeground(Color.RED);
        remarkLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        remarkLabel.setText("Remark:");
        
        // The status strip is a separate panel with its own GroupLayout, so its fixed gap and
        // stretching remark field are laid out apart from the header row above.
        GroupLayout statusRemarkLayout = new GroupLayout(statusRemarkPanel);
        statusRemarkPanel.setLayout(statusRemarkLayout);
        
        statusRemarkLayout.setHorizontalGroup(
        	statusRemarkLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(statusRemarkLayout.createSequentialGroup()
    			.add(statusCaptionLabel)
    			.addPreferredGap(LayoutStyle.RELATED)
    			.add(aupUupStatusLabel)
    			.add(64, 64, 64)
    			.addPreferredGap(LayoutStyle.RELATED)
    			.add(remarkLabel)
				.addPreferredGap(LayoutStyle.RELATED)
    			.add(remarkTextField, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)
        	)
        );

        // All four components share one baseline, and the field is held at its preferred height,
        // so the strip never grows taller.
        statusRemarkLayout.setVerticalGroup(
				statusRemarkLayout.createParallelGroup(GroupLayout.LEADING)
				.add(statusRemarkLayout
						.createParallelGroup(GroupLayout.BASELINE)
						.add(statusCaptionLabel)
						.add(aupUupStatusLabel)
						.add(remarkLabel)
						.add(remarkTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        GroupLayout layout = new GroupLayout(this);		
        this.setLayout(layout);
        layout.setHorizontalGroup(
        	layout.createParallelGroup(GroupLayout.LEADING)
        	.add(GroupLayout.TRAILING, layout.createSequentialGroup()
            		.addContainerGap()
            		.add(layout.createParallelGroup(GroupLayout.TRAILING)
        		.add(GroupLayout.LEADING, layout.createSequentialGroup()
        				.add(aupUupTypeLabel)
        				.addPreferredGap(LayoutStyle.RELATED)	
        				.add(forLabel)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(amcIdLabel)
        				.addPreferredGap(LayoutStyle.RELATED, 453, Short.MAX_VALUE)
        				.add(fromLabel)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(fromDateLabel)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(untilLabel)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(untilDateLabel))
        		.add(GroupLayout.LEADING, statusRemarkPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE) 
        		.add(GroupLayout.LEADING, tabbedPane, GroupLayout.DEFAULT_SIZE, 833, Short.MAX_VALUE))
            	.addContainerGap()
            )
        );
        	
        // Vertically, only the tabbed pane can grow (preferred 465, no maximum). The header row
        // and status strip stay at preferred height, so all extra height goes to the tabs.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            	.addContainerGap()	
            	.add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(untilDateLabel)
                    .add(untilLabel)
                    .add(fromDateLabel)
                    .add(fromLabel)
                    .add(aupUupTypeLabel)
                    .add(forLabel)
                    .add(amcIdLabel))
                .addPreferredGap(LayoutStyle.RELATED)	
                .add(statusRemarkPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabbedPane, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                .addContainerGap()
            ));

        // The tabs are added after the layout is set, and in this order, which gives the indices
        // RSA 0, CDR 1, Overview 2 and Note 3.
        tabbedPane.addTab(TAB_RSA, rsaPanel);
        tabbedPane.addTab(TAB_CDR, cdrPanel);
        tabbedPane.addTab(TAB_OVERVIEW, overviewPanel);
        tabbedPane.addTab(TAB_NOTE, notePanel);
        
        

        // The preferred size is 950 by 700 pixels; the stretchable groups above still let the form
        // grow beyond it.
        this.setPreferredSize(new Dimension(950, 700));
    }

  
    /**
     * Each getter returns the field itself, not a copy, so callers read and change what the form
     * shows directly; there is no model in between.
     */
    public JLabel getAmcLabel()
    {
        return amcIdLabel;
    }

    public AupCdrPanel getCdrView()
    {
        return cdrPanel;
    }
    
    public JLabel getFromDateLabel()
    {
        return fromDateLabel;
    }
    
    public JLabel getObjectTypeLabel()
    {
        return aupUupTypeLabel;
    }
    
    public AupOverviewPanel getOverviewView()
    {
        return overviewPanel;
    }

    public AupNotePanel getNoteView()
    {
        return notePanel;
    }
    
    public AupRsaPanel getRsaView()
    {
        return rsaPanel;
    }

    public JLabel getStatusLabel()
    {
        return aupUupStatusLabel;
    }
    
    public JTabbedPane getTabbedPane()
    {
    	return tabbedPane;
    }
    
    /**
     * This returns the "Until" value label, despite the getter's name.
     */
    public JLabel getToDateLabel()
    {
        return untilDateLabel;
    }
    
    /**
     * The field is exposed as a JTextField, so StdTextField methods such as setAllowedCharacters
     * need a cast.
     */
    public JTextField getRemarkTextField()
    {
        return remarkTextField;
    }
    
    /**
     * The note tab is looked up by component, not by a fixed index, so this keeps working if the
     * tab order changes; as built, the lookup yields 3. The constructor always adds notePanel, so
     * idx is never -1, a value setTitleAt would reject.
     */
    public void setNoteTabTitle(final String title)
    {
    	final int idx = tabbedPane.indexOfComponent(notePanel);
    	tabbedPane.setTitleAt(idx, title);
    }
    
} // eof class
