/*
 * Builds a fixed-width print block for a roadbook: a white box with a black border that holds a
 * bold title line, an author line, a description area and a small right-aligned application name
 * and version, with 15 and 45 pixel spacers on either side. The constructor builds the component
 * tree once, sizing it from the model's cell width. Afterwards setRoadbookName, setAuthor and
 * setDescription each replace one text and resize the whole panel. Each setter measures its own
 * pane's wrapped text height through measureTextHeight and re-measures the other two panes. It
 * then sets the panel's preferred and maximum height from their sum.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

import galsatra.core.AppLogger;
import galsatra.core.RoadbookModel;

/**
 * A GUI Component pane with a text pane as the main display area.
 * It includes styled information about the application name and version, and a variable-size
 * informative text.
 *
 */
final class InfoPrintPanel extends JPanel {

    private Font headingFont = new Font("Lucida Sans DemiBold", Font.PLAIN, 14); //$NON-NLS-1$
    private Font bodyFont = new Font("Lucida Sans", Font.PLAIN, 12); //$NON-NLS-1$
    private Color textColor = Color.black;
    private BorderLayout mainLayout = new BorderLayout();
    private Border topBorder;
    private JPanel contentPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private JTextPane authorPane = new JTextPane();
    private JTextPane namePane = new JTextPane();
    private JPanel namePanel = new JPanel();
    private JPanel authorPanel = new JPanel();
    private JPanel nameArea = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel westSpacer = new JPanel();
    private JPanel eastSpacer = new JPanel();
    private Border contentBorder;
    private JPanel versionPanel = new JPanel();
    private BorderLayout centerLayout = new BorderLayout();
    private JLabel versionLabel = new JLabel();
    private JPanel descriptionPanel = new JPanel();
    private JTextPane descriptionPane = new JTextPane();
    private BorderLayout nameAreaLayout = new BorderLayout();
    private Border namePanelBorder;
    private Border authorPanelBorder;
    private Border descriptionBorder;
    private FlowLayout descriptionLayout = new FlowLayout();
    private FlowLayout namePanelLayout = new FlowLayout();
    private FlowLayout authorPanelLayout = new FlowLayout();
    private BorderLayout versionLayout = new BorderLayout();
    /**
     * Used here only for its cell width, from which every width in this panel is derived, so it
     * must be non-null when initComponents runs and whenever a setter is called.
     */
    private RoadbookModel model;

    public InfoPrintPanel(RoadbookModel info) {
        model = info;

        // A failure while building the components is logged and not rethrown, so the constructor
        // always returns, possibly with a partly built panel.
        try {
            initComponents();
        } catch (Exception e) {
            AppLogger.logError("Error initializing RBInfoPrintPanel", e); //$NON-NLS-1$
        }
    }

    private void initComponents() throws Exception {
        topBorder = BorderFactory.createMatteBorder(1,0,0,0,Color.black);
        contentBorder = BorderFactory.createMatteBorder(1,1,1,1,Color.black);
        namePanelBorder = BorderFactory.createEmptyBorder(0,5,0,5);
        authorPanelBorder = BorderFactory.createEmptyBorder(0,5,0,5);
        descriptionBorder = BorderFactory.createEmptyBorder(0,5,0,5);
        setAlignmentX((float)0.0);
        // The panel width is the cell width plus the 15-pixel west spacer and the 45-pixel east
        // spacer, so a cell width of 300 gives 360. The height starts at 100 and may grow to 200
        // until a setter recomputes both limits from measured text.
        setMaximumSize(new Dimension(model.getCellWidth()+15+45,200));
        setMinimumSize(new Dimension(model.getCellWidth()+15+45,100));
        setPreferredSize(new Dimension(model.getCellWidth()+15+45,100));
        setLayout(mainLayout);
        contentPanel.setLayout(contentLayout);
        authorPane.setFont(bodyFont);
        authorPane.setForeground(textColor);
        authorPane.setOpaque(false);
        // Each text pane starts 12 pixels narrower than the cell. Its height here (17 or 20) is
        // only a starting value that the matching setter replaces with a measured height.
        authorPane.setPreferredSize(new Dimension(model.getCellWidth()-12,17));
        authorPane.setEditable(false);
        // The starting texts set on the panes stay visible until the matching setter is called.
        authorPane.setText("Skriven av:"); //$NON-NLS-1$
        authorPane.setMargin(new Insets(0,0,3,0));
        namePane.setFont(headingFont);
        namePane.setForeground(textColor);
        namePane.setOpaque(false);
        namePane.setPreferredSize(new Dimension(model.getCellWidth()-12,20));
        namePane.setEditable(false);
        namePane.setText("RBName"); //$NON-NLS-1$
        namePane.setMargin(new Insets(0,0,0,0));
        namePanel.setBorder(namePanelBorder);
        namePanel.setOpaque(false);
        namePanel.setLayout(namePanelLayout);
        authorPanel.setLayout(authorPanelLayout);
        authorPanel.setBorder(authorPanelBorder);
        authorPanel.setDebugGraphicsOptions(0);
        authorPanel.setOpaque(false);
        nameArea.setOpaque(false);
        nameArea.setLayout(nameAreaLayout);
        centerPanel.setBorder(topBorder);
        centerPanel.setOpaque(false);
        centerPanel.setLayout(centerLayout);
        // The side spacers are transparent fixed margins around the white box; their preferred
        // widths are the same 15 and 45 that every panel width adds to the cell width.
        westSpacer.setMaximumSize(new Dimension(15, Integer.MIN_VALUE));
        westSpacer.setPreferredSize(new Dimension(15,Integer.MAX_VALUE));
        westSpacer.setOpaque(false);
        eastSpacer.setMaximumSize(new Dimension(45, Integer.MAX_VALUE));
        eastSpacer.setPreferredSize(new Dimension(45,Integer.MAX_VALUE));
        eastSpacer.setOpaque(false);
        contentPanel.setBackground(Color.white);
        contentPanel.setBorder(contentBorder);
        versionPanel.setOpaque(false);
        versionPanel.setLayout(versionLayout);
        versionLabel.setOpaque(false);
        versionLabel.setForeground(textColor);
        versionLabel.setFont(new Font("Lucida Bright", Font.PLAIN, 8)); //$NON-NLS-1$
        versionLabel.setPreferredSize(new Dimension(50, 12));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        versionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Shows the application name and version from the shared resources, each followed by a
        // space, right-aligned in a 50 by 12 preferred box at the bottom of the content.
        versionLabel.setText(AppResources.getInstance().getString("AppName")+" "+ //$NON-NLS-1$ //$NON-NLS-2$
                AppResources.getInstance().getString("AppVersion")+" "); //$NON-NLS-1$ //$NON-NLS-2$
        versionLabel.setVerticalTextPosition(SwingConstants.CENTER);
        descriptionPane.setFont(bodyFont);
        descriptionPane.setForeground(textColor);
        descriptionPane.setOpaque(false);
        descriptionPane.setPreferredSize(new Dimension(model.getCellWidth()-12,17));
        descriptionPane.setEditable(false);
        descriptionPane.setMargin(new Insets(0,0,0,0));
        descriptionPane.setText("Description"); //$NON-NLS-1$
        descriptionPanel.setBorder(descriptionBorder);
        descriptionPanel.setOpaque(false);
        descriptionPanel.setLayout(descriptionLayout);
        nameAreaLayout.setHgap(5);
        nameAreaLayout.setVgap(0);
        centerLayout.setHgap(5);
        // Left alignment and zero gaps in the three flow layouts keep each text pane flush against
        // its panel's 5-pixel empty border, so the measured text heights are the whole panel
        // heights.
        descriptionLayout.setAlignment(FlowLayout.LEFT);
        descriptionLayout.setHgap(0);
        descriptionLayout.setVgap(0);
        namePanelLayout.setAlignment(FlowLayout.LEFT);
        namePanelLayout.setHgap(0);
        namePanelLayout.setVgap(0);
        authorPanelLayout.setAlignment(FlowLayout.LEFT);
        authorPanelLayout.setHgap(0);
        authorPanelLayout.setVgap(0);
        // Component tree: contentPanel holds nameArea at the top, with the title above the author,
        // and centerPanel below it. centerPanel has a top rule and holds the description, with the
        // version label at its bottom. The panel itself places contentPanel between the two
        // spacers.
        contentPanel.add(nameArea, BorderLayout.NORTH);
        nameArea.add(namePanel, BorderLayout.NORTH);
        namePanel.add(namePane, null);
        nameArea.add(authorPanel, BorderLayout.SOUTH);
        authorPanel.add(authorPane, null);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(versionPanel, BorderLayout.SOUTH);
        versionPanel.add(versionLabel, BorderLayout.CENTER);
        centerPanel.add(descriptionPanel, BorderLayout.CENTER);
        descriptionPanel.add(descriptionPane, null);
        add(contentPanel, BorderLayout.CENTER);
        add(westSpacer, BorderLayout.WEST);
        add(eastSpacer, BorderLayout.EAST);
    }

    /**
     * Sets the editable text described in the panel to a given text string and update
     * panel components to reflect this change.
     * @param description The text that will be placed.
     */
    public final void setDescription(String description) {
        // Collapsing the preferred height to 1 before the new text is set keeps the old height
        // from carrying into the measurement. The width stays the pane's current width, which is 0
        // until the pane has been laid out.
        descriptionPane.setPreferredSize(new Dimension(descriptionPane.getWidth(),1));
        // The localized heading comes first, and the description starts on the line below it.
        descriptionPane.setText(Messages.getString("RBInfoPrintPanel_2")+"\n"+description); //$NON-NLS-1$ //$NON-NLS-2$
        descriptionPane.revalidate();
        int descriptionHeight = measureTextHeight(descriptionPane);
        descriptionPane.setPreferredSize(new Dimension(descriptionPane.getWidth(),descriptionHeight));
        // The panel height follows all three panes together. With heights 45, 20 and 25 the total
        // is 90, so the preferred height is 110 and the maximum is 200.
        int totalHeight = descriptionHeight+
                measureTextHeight(authorPane)+
                measureTextHeight(namePane);
        setMaximumSize(new Dimension(model.getCellWidth()+15+45,totalHeight*2+20));
        setPreferredSize(new Dimension(model.getCellWidth()+15+45,totalHeight+20));
        // The pane is revalidated and then the panel, so the enclosing layout picks up both the
        // new pane height and the new panel size.
        descriptionPane.revalidate();
        revalidate();
    }

    /**
     * Sets the caption about the name of the author.
     * @param authorName The author name.
     */
    public final void setAuthor(String authorName) {
        authorPane.setPreferredSize(new Dimension(authorPane.getWidth(),1));
        // The text is the localized caption, a space, then the author name.
        authorPane.setText(Messages.getString("RBInfoPrintPanel_1")+" "+authorName); //$NON-NLS-1$ //$NON-NLS-2$
        authorPane.revalidate();
        int authorHeight = measureTextHeight(authorPane);
        authorPane.setPreferredSize(new Dimension(authorPane.getWidth(),authorHeight));
        int totalHeight = authorHeight+
                measureTextHeight(descriptionPane)+
                measureTextHeight(namePane);
        setMaximumSize(new Dimension(model.getCellWidth()+15+45,totalHeight*2+20));
        setPreferredSize(new Dimension(model.getCellWidth()+15+45,totalHeight+20));
        authorPane.revalidate();
        revalidate();
        // Unlike the other two setters, this one also calls updateUI, which reinstalls the panel's
        // look-and-feel delegate after resizing.
        updateUI();
    }

    /**
     * Sets the title text to the given roadbook name.
     * @param name Title to be set.
     */
    public final void setRoadbookName(String name) {
        // Uses the same measure-then-resize steps as setDescription, but the name becomes the
        // whole text, with no caption.
        namePane.setPreferredSize(new Dimension(namePane.getWidth(),1));
        namePane.setText(name);
        namePane.revalidate();
        int nameHeight = measureTextHeight(namePane);
        namePane.setPreferredSize(new Dimension(namePane.getWidth(),nameHeight));
        int totalHeight = nameHeight+
                measureTextHeight(descriptionPane)+
                measureTextHeight(authorPane);
        setMaximumSize(new Dimension(model.getCellWidth()+15+45,totalHeight*2+20));
        setPreferredSize(new Dimension(model.getCellWidth()+15+45,totalHeight+20));
        namePane.revalidate();
        revalidate();
    }

    /**
     * Returns the top of the line holding the end of the text plus one line height in the
     * component's font, which is the bottom of the last wrapped line. The end position's offset
     * minus 1 is the spot just after the last character. For example, three wrapped 15-pixel lines
     * with no top inset give a last-line y of 30 and a result of 45.
     */
    private int measureTextHeight(JTextComponent component) {
        int viewHeight = 0;
        // The component's own monitor is held for the whole measurement.
        synchronized(component) {
            int linegap = 0;
            try {
                viewHeight = component.modelToView(component.getDocument().getEndPosition().getOffset()-1).y;
                linegap = getFontMetrics(component.getFont()).getHeight();
            } catch (BadLocationException e) {
                //Ignore
            } catch(NullPointerException nullException) {
                // No view position available; fall back to the root view's preferred height
                View root = component.getUI().getRootView(component);
                viewHeight = (int)root.getPreferredSpan(View.Y_AXIS);
            }
            // If the position lookup fails, linegap is still 0. The result is then 0 for a bad
            // position, or the root view's preferred height alone when no view position is
            // available.
            viewHeight += linegap;
            return viewHeight;
        }
    }
}
