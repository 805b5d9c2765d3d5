/*
 * Builds a read-only, side-by-side comparison of two use plans and renders it to a print service.
 * The constructor creates three comparison panels from the row color providers and places them in
 * tabs. Above the tabs is a header strip with two identical information blocks, whose labels and
 * remark areas are kept in two-element arrays that callers fill through the getters. print()
 * paints the header and each panel's content into images and scales them to a fixed printed width.
 * It slices tall tables across pages while tracking how much of the page is used, and it relies on
 * the header being this panel's first child.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.StdTextArea;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

/**
 * WARNING: changes in component positions are not allowed without correcting the
 * <code>print()</code> method.
 */
public class UsePlanComparisonPanel extends JPanel
{
    private static final long serialVersionUID = -7206242952925388700L;

    private JTabbedPane tabbedPane;
    private RsaComparisonPanel rsaPanel;
    private CdrComparisonPanel cdrPanel;
    private FuaRsComparisonPanel fuaRsPanel;

    /**
     * Slot 0 belongs to the left information block and slot 1 to the right one; the date label
     * arrays and the remark areas are indexed the same way.
     */
    private JLabel[] typeStatusLabel =
    {
        new JLabel(), new JLabel()
    };

    private JLabel[] fromDateLabel =
    {
        new JLabel(), new JLabel()
    };

    private JLabel[] untilDateLabel =
    {
        new JLabel(), new JLabel()
    };


    /**
     * Both areas are made read-only and word-wrapped in getUsePlanInformationPanel, and are
     * limited to the characters of the NOTE domain.
     */
    private selveria.cfmu.chmi.view.StdTextArea[] remarkTextField =
    {
        new StdTextArea(3, 42, 2), new StdTextArea(3, 42, 2)
    };


    private static final String TAB_RSA_ALLOCS = "RSA Allocations";
    private static final String TAB_CDR_ALLOCS = "CDR Updates";
    private static final String TAB_FUA_RS = "FUA/EU Restrictions";

    /**
     * A fresh instance per cell keeps settings such as gridwidth 4 on the status label from
     * carrying over into later cells. Every cell starts with 3-pixel insets on each side.
     */
    private static GridBagConstraints getDefaultGridBagConstraints()
    {
        final GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);

        return gc;
    }



    public
    UsePlanComparisonPanel(final RowColorProvider<ComparisonAupStatement<RsaAllocation>> rsaColor,
                           final RowColorProvider<ComparisonAupStatement<CdrAllocation>> cdrColor,
                           final RowColorProvider<ComparisonAupStatement<FuaRestrictionStatement>> fuaRsColor)
    {
        // Each tab panel gets its own row color provider. print() writes headings with the same
        // texts as the TAB_ titles and prints the sections in this tab order.
        this.rsaPanel = new RsaComparisonPanel(rsaColor);
        this.cdrPanel = new CdrComparisonPanel(cdrColor);
        this.fuaRsPanel = new FuaRsComparisonPanel(fuaRsColor);

        this.tabbedPane = new JTabbedPane();
        this.tabbedPane.addTab(TAB_RSA_ALLOCS, this.rsaPanel);
        this.tabbedPane.addTab(TAB_CDR_ALLOCS, this.cdrPanel);
        this.tabbedPane.addTab(TAB_FUA_RS, this.fuaRsPanel);

        this.tabbedPane.setName("usePlanComparisonPane");

        this.setLayout(new BorderLayout());
        // The header must be the first child added, because print() fetches it with
        // getComponent(0); inserting anything before it changes what gets printed.
        this.add(getInformationPanel(), BorderLayout.NORTH);
        this.add(this.tabbedPane, BorderLayout.CENTER);
        // The preferred size is 1030 by 650, while print() scales everything to a width of 777
        // regardless of this size.
        this.setPreferredSize(new Dimension(1030, 650));
    }


    /**
     * Lays the two blocks out in a single row. Horizontal glue between them takes up the spare
     * width, so block 0 sits at the left edge and block 1 at the right.
     */
    private JPanel getInformationPanel()
    {
        final JPanel infoPane = new JPanel();
        BoxLayout boxLayout = new BoxLayout(infoPane, BoxLayout.X_AXIS);
        infoPane.setLayout(boxLayout);
        infoPane.add(getUsePlanInformationPanel(0));
        infoPane.add(Box.createHorizontalGlue());
        infoPane.add(getUsePlanInformationPanel(1));

        return infoPane;
    }


    /**
     * Configures the widgets of the given slot and arranges them in a four-column grid. The index
     * must be 0 or 1, since the arrays hold two entries; any other value throws
     * ArrayIndexOutOfBoundsException. Row 0 holds the status across all four columns. Row 1 holds
     * the validity caption, the from date, the word to and the until date. Row 2 holds the remark
     * caption and the remark area spanning columns 1 to 3.
     */
    private JPanel getUsePlanInformationPanel(int index)
    {
        final JPanel topPanel = new JPanel(new BorderLayout());
        final JPanel container = new JPanel(new GridBagLayout());

        // Input is limited to the character set that EnvDefinitionDomain returns for the NOTE
        // domain.
        this.remarkTextField[index].setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));
        this.remarkTextField[index].setEditable(false);
        this.remarkTextField[index].setLineWrap(true);
        this.remarkTextField[index].setWrapStyleWord(true);
        this.remarkTextField[index].setText("Test of the remark field");

        this.untilDateLabel[index].setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        this.untilDateLabel[index].setText("24/06/2009 06:00");

        this.fromDateLabel[index].setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        this.fromDateLabel[index].setText("23/06/2009 06:00");

        this.typeStatusLabel[index].setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        // Only the type/status label is drawn in red; the date labels use the same bold font but
        // keep the default color.
        this.typeStatusLabel[index].setForeground(Color.RED);
        this.typeStatusLabel[index].setText("AUP - DRAFT");


        final JLabel remarkLabel = new JLabel();
        remarkLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        remarkLabel.setText("Remark:");

        final JLabel validityLabel = new JLabel();
        validityLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        validityLabel.setText("Validity:");

        final JLabel toLabel = new JLabel();
        toLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
        toLabel.setText(" to ");

        GridBagConstraints gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.LINE_START;
        gc.gridwidth = 4;
        gc.gridx = 0;
        gc.gridy = 0;
        container.add(this.typeStatusLabel[index], gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.LINE_START;
        gc.gridx = 0;
        gc.gridy = 1;
        container.add(validityLabel, gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.LINE_END;
        gc.gridx = 1;
        gc.gridy = 1;
        container.add(this.fromDateLabel[index], gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 2;
        gc.gridy = 1;
        container.add(toLabel, gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.LINE_START;
        gc.gridx = 3;
        gc.gridy = 1;
        container.add(this.untilDateLabel[index], gc);

        gc = getDefaultGridBagConstraints();
        // FIRST_LINE_START keeps the caption at the top of its cell when the three-line remark
        // area makes row 2 taller than one text line.
        gc.anchor = GridBagConstraints.FIRST_LINE_START;
        gc.gridx = 0;
        gc.gridy = 2;
        container.add(remarkLabel, gc);

        gc = getDefaultGridBagConstraints();
        gc.anchor = GridBagConstraints.LINE_START;
        gc.gridwidth = 3;
        gc.gridx = 1;
        gc.gridy = 2;
        container.add(this.remarkTextField[index], gc);

        topPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // The block's preferred size is fixed at 400 by 120. Wider content scrolls horizontally,
        // but no vertical scroll bar is ever shown, so taller content is clipped.
        topPanel.setPreferredSize(new Dimension(400, 120));

        JScrollPane scrollPane = new JScrollPane(container,
                                                 JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        topPanel.add(scrollPane);

        return topPanel;
    }

    public CdrComparisonPanel getCdrPanel()
    {
        return this.cdrPanel;
    }

    public RsaComparisonPanel getRsaPanel()
    {
        return this.rsaPanel;
    }

    public FuaRsComparisonPanel getFuaRsPanel()
    {
        return this.fuaRsPanel;
    }

    /**
     * Each of these getters returns the array itself, not a copy, so text set on its elements
     * appears directly in the header blocks.
     */
    public JLabel[] getFromDateLabel()
    {
        return this.fromDateLabel;
    }

    public StdTextArea[] getRemarkTextField()
    {
        return this.remarkTextField;
    }

    public JLabel[] getTypeStatusLabel()
    {
        return this.typeStatusLabel;
    }

    public JLabel[] getUntilDateLabel()
    {
        return this.untilDateLabel;
    }


    /**
     * Prints the header and then the three sections in tab order. The page budget is counted in
     * unscaled component pixels against maxHeight: each section title costs 26 and the first
     * newLine costs 13. Every image is scaled to maxWidth while keeping its aspect ratio.
     */
    public void print(final IPrintService printService)
    {
        // A refresh replaces the tables of the hidden tabs too, and only validation lays them out.
        validate();
        int heightConsumed = 0;
        int newImgHeight = 0;
        final int maxHeight = 550;
        final int lineHeight = 22;
        final int maxWidth = 777;

        // Index 0 is the header because the constructor adds it before the tabbed pane.
        final Component informationPanel = getComponent(0);
        final BufferedImage informationPanelImage = UsePlanComparisonPanel.componentToImage(informationPanel);
        // The scale factor is source width over 777. For a header 1030 wide and 120 high, the
        // ratio is about 1.326 and the printed height is (int)(120 / 1.326) = 90.
        float ratio = (informationPanelImage.getWidth() * 1.f) / maxWidth;
        newImgHeight = (int) (informationPanelImage.getHeight() / ratio);
        printService.printImage(UsePlanComparisonPanel.resize(informationPanelImage, maxWidth, newImgHeight));
        // The budget is charged with the unscaled image height, not newImgHeight, so page fullness
        // is measured in screen pixels.
        heightConsumed += informationPanelImage.getHeight();

        printService.newLine();
        heightConsumed += 13;

        printService.print("RSA Allocations");
        printService.newLine();
        heightConsumed += 26;

        // The content panel supplied by the RSA tab is what gets painted and printed.
        final Component rsaPanelContainer = this.rsaPanel.getContentPanel();
        final BufferedImage rsaPanelContainerImage = UsePlanComparisonPanel.componentToImage(rsaPanelContainer);
        ratio = (rsaPanelContainerImage.getWidth() * 1.f) / maxWidth;
        // A section that fits in the rest of the page prints as one image. Otherwise it is cut
        // into horizontal slices that each fill the remaining room on a page. Only the width ratio
        // is computed once per section, and it is reused for every slice.
        if (heightConsumed + rsaPanelContainerImage.getHeight() > maxHeight)
        {
            int done = 0;
            int subImageHeight;
            while (done < rsaPanelContainerImage.getHeight())
            {
                subImageHeight = 0;
                // While more rows remain than the page can hold, the slice fills the page; once
                // the rest fits, the last slice takes everything left.
                if (rsaPanelContainerImage.getHeight() - done > maxHeight - heightConsumed)
                {
                    if (maxHeight - heightConsumed < lineHeight)
                    {
                        // With less than one lineHeight of room left, the slice takes exactly the
                        // leftover space instead of rounding it down to zero rows.
                        subImageHeight = maxHeight - heightConsumed;
                    }
                    else
                    {
                        // Rounds the free space down to a multiple of lineHeight. With
                        // heightConsumed 100 and an image 1000 high, the first slice is 440 rows
                        // (20 steps of 22) and ends the page. The next slice is 550 rows (25
                        // steps) on a fresh page, and the final 10 rows follow.
                        subImageHeight = ((int) (((maxHeight - heightConsumed) * 1.f) / lineHeight)) * lineHeight;
                    }
                }
                else
                {
                    subImageHeight = rsaPanelContainerImage.getHeight() - done;
                }
                final BufferedImage subImage = rsaPanelContainerImage.getSubimage(0, done,
                                                                            rsaPanelContainerImage.getWidth(),
                                                                            subImageHeight);
                // Each slice is scaled with the ratio of the full image, so all slices print at
                // the same scale as an unsliced section would.
                newImgHeight = (int) (subImageHeight / ratio);
                printService.printImage(UsePlanComparisonPanel.resize(subImage, maxWidth, newImgHeight));

                // This repeats the slice-size test with done and heightConsumed still unchanged. A
                // slice that filled the page is followed by a page break and the budget restarts
                // at 0. The final slice only adds its height; in the example above heightConsumed
                // ends at 10.
                if (rsaPanelContainerImage.getHeight() - done > maxHeight - heightConsumed)
                {
                    printService.newPage();
                    heightConsumed = 0;
                }
                else
                {
                    heightConsumed += subImageHeight;
                }
                // Advancing done after printing makes the next getSubimage start at the first row
                // not yet printed, so no row is printed twice or skipped.
                done += subImageHeight;
            }
        }
        else
        {
            newImgHeight = (int) (rsaPanelContainerImage.getHeight() / ratio);
            printService.printImage(UsePlanComparisonPanel.resize(rsaPanelContainerImage, maxWidth, newImgHeight));
            heightConsumed += rsaPanelContainerImage.getHeight();
        }

        // CDR ALLOCATIONS PRINTING
        if (heightConsumed + 26 >= maxHeight)
        {
            printService.newPage();
            heightConsumed = 0;
        }
        printService.print("CDR Updates");
        printService.newLine();
        heightConsumed += 26;

        final Component cdrPanelContainer = this.cdrPanel.getContentPanel();
        final BufferedImage cdrPanelContainerImage = UsePlanComparisonPanel.componentToImage(cdrPanelContainer);
        ratio = (cdrPanelContainerImage.getWidth() * 1.f) / maxWidth;
        // Same choice between one image and page-sized slices as the RSA section, applied to the
        // image of the CDR content panel and carrying on from the current page budget.
        if (heightConsumed + cdrPanelContainerImage.getHeight() > maxHeight)
        {
            int done = 0;
            int subImageHeight;
            while (done < cdrPanelContainerImage.getHeight())
            {
                subImageHeight = 0;
                if (cdrPanelContainerImage.getHeight() - done > maxHeight - heightConsumed)
                {
                    if (maxHeight - heightConsumed < lineHeight)
                    {
                        subImageHeight = maxHeight - heightConsumed;
                    }
                    else
                    {
                        subImageHeight = ((int) (((maxHeight - heightConsumed) * 1.f) / lineHeight)) * lineHeight;
                    }
                }
                else
                {
                    subImageHeight = cdrPanelContainerImage.getHeight() - done;
                }
                final BufferedImage subImage = cdrPanelContainerImage.getSubimage(0, done,
                                                                            cdrPanelContainerImage.getWidth(),
                                                                            subImageHeight);
                newImgHeight = (int) (subImageHeight / ratio);
                printService.printImage(UsePlanComparisonPanel.resize(subImage, maxWidth, newImgHeight));

                if (cdrPanelContainerImage.getHeight() - done > maxHeight - heightConsumed)
                {
                    printService.newPage();
                    heightConsumed = 0;
                }
                else
                {
                    heightConsumed += subImageHeight;
                }
                done += subImageHeight;
            }
        }
        else
        {
            newImgHeight = (int) (cdrPanelContainerImage.getHeight() / ratio);
            printService.printImage(UsePlanComparisonPanel.resize(cdrPanelContainerImage, maxWidth, newImgHeight));
            heightConsumed += cdrPanelContainerImage.getHeight();
        }

        // FUA RS PRINTING
        if (heightConsumed + 26 >= maxHeight)
        {
            printService.newPage();
            heightConsumed = 0;
        }
        printService.print("FUA/EU Restrictions");
        printService.newLine();
        heightConsumed += 26;

        final Component fuaRsPanelContainer = this.fuaRsPanel.getContentPanel();
        final BufferedImage fuaRsPanelContainerImage = UsePlanComparisonPanel.componentToImage(fuaRsPanelContainer);
        ratio = (fuaRsPanelContainerImage.getWidth() * 1.f) / maxWidth;
        // Same slicing as the previous sections, applied to the image of the FUA/RS content panel.
        if (heightConsumed + fuaRsPanelContainerImage.getHeight() > maxHeight)
        {
            int done = 0;
            int subImageHeight;
            while (done < fuaRsPanelContainerImage.getHeight())
            {
                subImageHeight = 0;
                if (fuaRsPanelContainerImage.getHeight() - done > maxHeight - heightConsumed)
                {
                    if (maxHeight - heightConsumed < lineHeight)
                    {
                        subImageHeight = maxHeight - heightConsumed;
                    }
                    else
                    {
                        subImageHeight = ((int) (((maxHeight - heightConsumed) * 1.f) / lineHeight)) * lineHeight;
                    }
                }
                else
                {
                    subImageHeight = fuaRsPanelContainerImage.getHeight() - done;
                }
                final BufferedImage subImage = fuaRsPanelContainerImage.getSubimage(0, done,
                                                                              fuaRsPanelContainerImage.getWidth(),
                                                                              subImageHeight);
                newImgHeight = (int) (subImageHeight / ratio);
                printService.printImage(UsePlanComparisonPanel.resize(subImage, maxWidth, newImgHeight));

                if (fuaRsPanelContainerImage.getHeight() - done > maxHeight - heightConsumed)
                {
                    printService.newPage();
                    heightConsumed = 0;
                }
                else
                {
                    heightConsumed += subImageHeight;
                }
                done += subImageHeight;
            }
        }
        else
        {
            newImgHeight = (int) (fuaRsPanelContainerImage.getHeight() / ratio);
            printService.printImage(UsePlanComparisonPanel.resize(fuaRsPanelContainerImage, maxWidth, newImgHeight));
            heightConsumed += fuaRsPanelContainerImage.getHeight();
        }
    }

    /**
     * Paints the component at its current size into an RGB image with no alpha channel. The
     * component needs a non-zero width and height, because BufferedImage rejects zero dimensions,
     * so it must already have been laid out.
     */
    private static BufferedImage componentToImage(Component comp)
    {
        BufferedImage bufferedImage = new BufferedImage(comp.getWidth(),
                                                      comp.getHeight(),
                                                      BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2 = bufferedImage.createGraphics();
        comp.paint(g2);
        g2.dispose();
        return bufferedImage;
    }

    /**
     * Draws the whole source onto a width by height target of the same image type, using bilinear
     * interpolation and quality rendering. The same path handles both shrinking and enlarging, and
     * aspect ratio is kept only when the caller derives height from width as print() does.
     */
    private static BufferedImage resize(BufferedImage image, int width, int height)
    {
        final int w = image.getWidth();
        final int h = image.getHeight();
        final BufferedImage dimg = new BufferedImage(width, height, image.getType());
        final Graphics2D g = dimg.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(image, 0, 0, width, height, 0, 0, w, h, null);
        g.dispose();

        return dimg;
    }
}
