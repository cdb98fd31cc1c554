/*
 * Editable waypoint row, 160 wide, laid out left to right as a 45-wide distance column, a 70-wide
 * image slot and a description area with an x/y coordinate pair under it that starts hidden. The
 * distance column stacks the total distance, with its label and ID, above the sub distance;
 * editing the total moves the same change onto the sub distance and refreshes the parent cell. The
 * image slot holds either a scaled icon label or a drawing cell, never both. Non-temporary focus
 * gained on a label, distance field, text pane or drawing cell selects the row, and description
 * edits resize the row and reset the parent cell.
 */
package galsatra.GUI.WPPanels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import galsatra.core.AppLogger;
import galsatra.core.ImageUtils;
import galsatra.pub.BasicDrawCell;
import galsatra.pub.WPPanel;

/**
 * Acts as its own mouse and focus listener so one instance can be registered on each child
 * component in init.
 */
public class StandardSmallWPPanel extends WPPanel implements MouseListener,FocusListener
    {
    /**
     * Shared static fonts and colours; "Lucida Sans" falls back to a default font where it is not
     * installed, and reassigning a default changes only panels built afterwards, since instance
     * fields copy it at construction.
     */
    protected static Font tinyFont = new Font("Lucida Sans",Font.PLAIN,7);
    protected static Color textColor = Color.black;
    protected static Color backgroundColor = Color.white;

    protected static Font defaultTextFont = new Font("Lucida Sans",Font.BOLD,11);
    /**
     * Per-panel choices start from the shared defaults; each setter below falls back to the
     * default when given null.
     */
    private Font textFont = defaultTextFont;
    protected static Font defaultSubDistanceFont = new Font("Lucida Sans",Font.BOLD,15);
    protected Font subDistanceFont = defaultSubDistanceFont;
    protected static Font defaultTotalDistanceFont = new Font("Lucida Sans",Font.BOLD,12);
    private Font totalDistanceFont = defaultTotalDistanceFont;

    protected static Color defaultSubDistanceFieldBackground = Color.LIGHT_GRAY;
    private Color subDistanceFieldBackground = defaultSubDistanceFieldBackground;
    protected static Color defaultTotalDistanceFieldBackground = Color.WHITE;
    private Color totalDistanceFieldBackground = defaultTotalDistanceFieldBackground;


    private static Color borderColor = Color.black;

    // set by the parent cell (setDrawCell), or created through it on first use (setCellElements)
    private ShapeDrawCell drawCell;
    /**
     * Tree built in init: leftPanel holds totalDistancePanel over subDistanceContainer, imagePanel
     * holds imageLabel or drawCell, descriptionPanel holds descriptionPane over gpsPanel.
     */
    private JPanel subDistanceContainer = new JPanel();
    private JPanel totalDistancePanel = new JPanel();
    private JPanel leftPanel = new JPanel();
    private JPanel numberPanel = new JPanel();
    private JPanel subDistancePanel = new JPanel();
    private JPanel imagePanel = new JPanel();
    private JPanel descriptionPanel = new JPanel();
    private CoordinateField xCoordField = new CoordinateField();
    private CoordinateField yCoordField = new CoordinateField();
    private JPanel gpsPanel = new JPanel();
    private JTextPane descriptionPane = new JTextPane();
    private JLabel totalTextLabel = new JLabel();
    private JLabel idLabel = new JLabel();
    private JLabel subTextLabel = new JLabel();
    private JLabel imageLabel = new JLabel();
    private DistanceField totalDistanceField = new DistanceField();
    private DistanceField subDistanceField = new DistanceField();

    private BoxLayout mainLayout;
    private BoxLayout leftLayout;
    private BorderLayout distanceLayout = new BorderLayout(0,0);
    private BorderLayout subDistanceLayout = new BorderLayout();
    private BorderLayout descriptionLayout = new BorderLayout();
    private BorderLayout subDistanceContainerLayout = new BorderLayout(0,0);
    /**
     * One row, two cells: the total label on the left, the ID label on the right.
     */
    private GridLayout numberLayout = new GridLayout(1,2);

    /**
     * Two rows: x coordinate above y coordinate.
     */
    private GridLayout gpsLayout = new GridLayout(2,1);

    private Border normalBorder;
    private Border selectedBorder;
    private Border fullBorder;
    /**
     * Two pixels of padding on top, left and right and none at the bottom, keeping the tiny labels
     * tight above their fields.
     */
    private Border labelBorder = BorderFactory.createEmptyBorder(2,2,0,2);
    private Border totalPanelBorder;
    private Border imageBorder;

    /**
     * Starts at -1 while idLabel shows 0; setID changes both together.
     */
    private int wpID = -1;
    /**
     * Tracks whether selectedBorder is showing, so repeated setSelected calls with the same value
     * change nothing past the superclass call.
     */
    private boolean selected = false;

    public StandardSmallWPPanel() {
        try {
            this.init();
        }
        catch (Exception ex) {
            AppLogger.logError("Error initializing Standard small WPPanel",ex);
        }
    }

    private void init() throws Exception {
        //Größe setzen
        WP_HEIGHT = 68;
        // X_AXIS places the three columns side by side; leftLayout stacks the two distance blocks
        // vertically.
        mainLayout = new BoxLayout(this,BoxLayout.X_AXIS);
        leftLayout = new BoxLayout(leftPanel,BoxLayout.Y_AXIS);


        // Selected is 2 pixels red on every side; normal is 1 pixel black on left, right and
        // bottom only, and full adds the top edge. The total panel keeps a bottom line and the
        // image panel a line on each side.
        selectedBorder = BorderFactory.createMatteBorder(2,2,2,2,Color.red);
        normalBorder = BorderFactory.createMatteBorder(0,1,1,1,borderColor);
        fullBorder = BorderFactory.createMatteBorder(1,1,1,1,borderColor);

        totalPanelBorder = BorderFactory.createMatteBorder(0,0,1,0,borderColor);
        imageBorder= BorderFactory.createMatteBorder(0,1,0,1,borderColor);


        this.setLayout(mainLayout);
        this.setBackground(backgroundColor);
        this.setBorder(normalBorder);
        this.setWPheight(68);
        this.setWPwidth(160);

        subTextLabel.setOpaque(false);

        totalTextLabel.setFont(tinyFont);
        totalTextLabel.setForeground(textColor);
        // A single space rather than empty text keeps the label one line high so the number row
        // does not collapse.
        totalTextLabel.setText(" ");
        totalTextLabel.setBorder(labelBorder);
        totalTextLabel.setHorizontalAlignment(SwingConstants.LEFT);
        totalTextLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        subTextLabel.setFont(tinyFont);
        subTextLabel.setForeground(textColor);
        subTextLabel.setText(" ");
        subTextLabel.setBorder(this.labelBorder);
        subTextLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        subTextLabel.setHorizontalAlignment(SwingConstants.LEFT);

        idLabel.setFont(tinyFont);
        idLabel.setForeground(textColor);
        idLabel.setText("0");
        idLabel.setBorder(this.labelBorder);
        idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        idLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

        // Fixes the icon slot at 68x68; setImageIcon scales icons to the same size.
        Dimension labelDim = new Dimension(68,68);
        imageLabel.setMaximumSize(labelDim);
        imageLabel.setMinimumSize(labelDim);
        imageLabel.setPreferredSize(labelDim);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        subDistanceField.setDecimals(1);
        subDistanceField.setFont(subDistanceFont);
        subDistanceField.setBorder(BorderFactory.createEmptyBorder());
        subDistanceField.setOpaque(false);
        // Gaining focus selects the row and losing it refreshes the parent cell; both skip
        // temporary focus changes such as switching windows.
        subDistanceField.addFocusListener(new FocusAdapter()
                                          {
                                            public final void focusGained(FocusEvent fe) {
                                                  onSubFocusGained(fe);
                                            }
                                            public final void focusLost(FocusEvent fe) {
                                                onSubFocusLost(fe);
                                            }
                });
        totalDistanceField.setDecimals(1);
        totalDistanceField.setFont(totalDistanceFont);
        totalDistanceField.setBorder(BorderFactory.createEmptyBorder());
        totalDistanceField.setOpaque(false);
        // Any focus loss, temporary included, moves the total's change onto the sub distance
        // through recalcSubDistance.
        totalDistanceField.addFocusListener(new FocusAdapter()
                                            {
                                              public final void focusGained(FocusEvent fe) {
                                                  onTotalFocusGained(fe);
                                              }
                                              public final void focusLost(FocusEvent fe) {
                                                  recalcSubDistance();
                                              }
                });

        // Transparent so the panel's white background shows through; setTextFont changes the font
        // later.
        descriptionPane.setFont(defaultTextFont);
        descriptionPane.setBackground(backgroundColor);
        descriptionPane.setForeground(textColor);
        descriptionPane.setCaretColor(textColor);
        descriptionPane.setOpaque(false);
        // Copies the panel's traversal keys (by default Tab and Shift+Tab) so they move focus out
        // of the text pane instead of being typed into it.
        descriptionPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        descriptionPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        // holt sich den StyledDocument, zu dem Document casten und Filter einsetzen
        StyledDocument doc = descriptionPane.getStyledDocument();
        // The filter and listener are installed only when the document is an AbstractDocument,
        // which the default JTextPane document is.
        if (doc instanceof AbstractDocument) {
            AbstractDocument adoc = (AbstractDocument)doc;
            // Each edit reaches the document first, then the row height is set from the text
            // pane's new preferred size, so the height follows the text as it grows and as it
            // shrinks.
            adoc.setDocumentFilter( new DocumentFilter(){
             private JTextComponent textComponent = descriptionPane;
             private WPPanel wpPanel = StandardSmallWPPanel.this;

             public final void insertString( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException {
                 super.insertString( fb, offset, string, attr );
                 updateWPHeight();

             }

             public final void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException {
                 super.replace( fb, offset, length, text, attrs );
                 updateWPHeight();
            }

             public final void remove( DocumentFilter.FilterBypass fb, int offset, int length ) throws BadLocationException {
                 super.remove( fb, offset, length );
                 updateWPHeight();
            }

             private void updateWPHeight() {
                 // For a text component the preferred scrollable viewport size is its preferred
                 // size, so this is the height the current text needs.
                 int newHeight = textComponent.getPreferredScrollableViewportSize().height;
                 wpPanel.setWPheight(newHeight);
             }
         });
        // Insertions and removals reset the parent cell; changedUpdate covers attribute-only
        // changes and stays empty, so styling alone does not reset it.
        adoc.addDocumentListener( new DocumentListener()
        {

            public void insertUpdate( DocumentEvent de )
            {
                getParentRBCell().reset();
            }

            public void removeUpdate( DocumentEvent de )
            {
                getParentRBCell().reset();
            }

            public void changedUpdate( DocumentEvent de )
            {}

        });
        }
        // subDistancePanel sits at NORTH so the grey container background fills the height left
        // below it.
        subDistanceContainer.setLayout(subDistanceContainerLayout);
        subDistanceContainer.setBorder(BorderFactory.createEmptyBorder());
        subDistanceContainer.add(subDistancePanel, BorderLayout.NORTH);
        subDistanceContainer.setBackground(this.subDistanceFieldBackground);

        totalDistancePanel.setBorder(totalPanelBorder);
        totalDistancePanel.setLayout(distanceLayout);
        totalDistancePanel.setBackground(totalDistanceFieldBackground);
        // Fixed 45x40 so the total block keeps its size while the row grows.
        totalDistancePanel.setPreferredSize(new Dimension(45,40));
        totalDistancePanel.setMaximumSize(new Dimension(45,40));
        totalDistancePanel.setAlignmentY(Component.TOP_ALIGNMENT);

        totalDistancePanel.add(totalDistanceField, BorderLayout.CENTER);

        numberPanel.setOpaque(false);
        numberPanel.setLayout(numberLayout);
        numberPanel.add(totalTextLabel);
        numberPanel.add(idLabel);

        // The number row, total label and ID, sits above the total field.
        totalDistancePanel.add(numberPanel, BorderLayout.NORTH);

        leftPanel.setOpaque(false);
        leftPanel.setLayout(leftLayout);
        // Width fixed at 45; height may grow without limit with the row but not below 68.
        leftPanel.setPreferredSize(new Dimension(45,68));
        leftPanel.setMaximumSize(new Dimension(45,Integer.MAX_VALUE));
        leftPanel.setMinimumSize(new Dimension(45,68));
        leftPanel.add(totalDistancePanel);
        leftPanel.add(subDistanceContainer);
        // Zero gaps so the 68-pixel label fits the 70-pixel panel between its two 1-pixel side
        // borders: 68 + 1 + 1 = 70.
        imagePanel.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
        imagePanel.setOpaque(false);
        imagePanel.setBorder(imageBorder);
        imagePanel.add(imageLabel, null);
        imagePanel.setMaximumSize(new Dimension(70, Integer.MAX_VALUE));
        imagePanel.setPreferredSize(new Dimension(70,68));
        imagePanel.setMinimumSize(new Dimension(70, 68));

        descriptionPanel.setLayout(descriptionLayout);
        descriptionPanel.setOpaque(false);
        descriptionPanel.add(descriptionPane, BorderLayout.CENTER);
        // SOUTH places the coordinates under the text once they are made visible.
        descriptionPanel.add(gpsPanel, BorderLayout.SOUTH);

        subDistancePanel.setLayout(subDistanceLayout);
        subDistancePanel.setPreferredSize(new Dimension(45,30));
        subDistancePanel.setMaximumSize(new Dimension(45,30));
        subDistancePanel.setAlignmentY(Component.TOP_ALIGNMENT);
        subDistancePanel.setOpaque(false);
        subDistancePanel.add(subTextLabel, BorderLayout.NORTH);
        subDistancePanel.add(subDistanceField, BorderLayout.CENTER);

        gpsPanel.setLayout(gpsLayout);
        gpsPanel.add(xCoordField);
        gpsPanel.add(yCoordField);
        gpsPanel.setOpaque(false);

        // Stays hidden until setGPSCoordinatesVisible(true).
        this.gpsPanel.setVisible(false);

        //Listener registrieren

        this.totalTextLabel.addMouseListener(this);
        // This panel goes on each label, distance field, the image panel and the text pane as both
        // mouse and focus listener; the coordinate fields get neither, so focusing them does not
        // select the row.
        this.totalTextLabel.addFocusListener(this);

        this.subTextLabel.addMouseListener(this);
        this.subTextLabel.addFocusListener(this);

        this.idLabel.addMouseListener(this);
        this.idLabel.addFocusListener(this);

        this.imageLabel.addMouseListener(this);
        this.imageLabel.addFocusListener(this);

        this.imagePanel.addFocusListener(this);
        this.imagePanel.addMouseListener(this);

        // The distance fields keep their FocusAdapters from above as well, so both listeners run
        // on each focus change.
        this.subDistanceField.addFocusListener(this);
        this.subDistanceField.addMouseListener(this);

        this.totalDistanceField.addFocusListener(this);
        this.totalDistanceField.addMouseListener(this);

        this.descriptionPane.addFocusListener(this);
        this.descriptionPane.addMouseListener(this);

        // Added in left-to-right column order.
        this.add(leftPanel);
        this.add(imagePanel);
        this.add(descriptionPanel);
    }

    public void setSubText(String text) {
        subTextLabel.setText(text);
    }

    public void setTotalText(String text) {
        totalTextLabel.setText(text);
    }

    /**
     * Returns the slot to the empty label: clears the image ID through the superclass, drops any
     * drawing cell and puts the label back visible before refreshing the panel.
     */
    public final void removeImage() {
        this.setImageID(-1);
        this.imageLabel.setIcon(null);
        if(this.drawCell != null) {
            this.imagePanel.remove(this.drawCell);
        }
        this.drawCell=null;
        this.imagePanel.add(this.imageLabel);
        this.imageLabel.setVisible(true);
        this.updateUI();
    }

    /**
     * dc must be a non-null ShapeDrawCell, or the cast or listener calls throw. The old cell and
     * the label leave the image panel and the icon is cleared so only the drawing cell shows; this
     * panel listens on it so clicks there select the row.
     */
    public final void setDrawCell(BasicDrawCell dc) {
        if(this.drawCell != null) {
            this.imagePanel.remove(drawCell);
        }
        this.drawCell = (ShapeDrawCell) dc;

        this.drawCell.addFocusListener(this);
        this.drawCell.addMouseListener(this);
        this.imagePanel.remove(this.imageLabel);
        this.imagePanel.add(this.drawCell);
        this.imageLabel.setIcon(null);
        this.updateUI();
    }

    public final BasicDrawCell getDrawCell() {
        return this.drawCell;
    }

    /**
     * Null is ignored. With no drawing cell yet, one is taken from the parent cell and installed
     * first, so the elements land on a cell shown in this panel.
     */
    public final void setCellElements(Vector elements) {
        if(elements != null) {
            if(this.drawCell == null) {
                this.setDrawCell(this.getParentRBCell().getDrawCell());
            }
            this.drawCell.setCellElements(elements);
        }
    }

    /**
     * Full adds the top edge to the row, and the total panel gets a top line as well as its bottom
     * line.
     */
    public final void setFullBorder(boolean full) {
        if(full) {
            this.setBorder(fullBorder);
            totalDistancePanel.setBorder(BorderFactory.createMatteBorder(1,0,1,0,borderColor));
        }
        else {
            this.setBorder(normalBorder);
            totalDistancePanel.setBorder(totalPanelBorder);
        }
    }

    /**
     * Compares against the shared instance, so it reports false while the row is selected and
     * selectedBorder is showing.
     */
    public final boolean isFullBorder() {
        return fullBorder.equals(this.getBorder());
    }

    /**
     * Null while a drawing cell fills the slot or after removeImage, since both clear the icon.
     */
    public final ImageIcon getImageIcon() {
        return (ImageIcon) imageLabel.getIcon();
    }

    /**
     * Null is ignored and leaves the slot unchanged. Otherwise any drawing cell is dropped, the
     * label put back and the icon scaled to the 68x68 slot.
     */
    public final void setImageIcon(ImageIcon icon) {
        if(icon != null) {
            if(drawCell != null) {
                imagePanel.remove(drawCell);
                drawCell = null;
            }
            this.imagePanel.add(this.imageLabel);
            imageLabel.setIcon(ImageUtils.scaleIcon(icon,68.0,68.0));
            this.updateUI();
        }
    }
    public final int getID() {
        return this.wpID;
    }
    /**
     * Stores the ID and shows it in the corner label.
     */
    public final void setID(int value) {
        wpID = value;
        idLabel.setText(Integer.toString(value));
        idLabel.updateUI();
    }

    public final double getSubDistance() {
        return subDistanceField.getDistance();
    }

    public final void setSubDistance(double value) {
        subDistanceField.setDistance(value);
    }

    public final double getTotalDistance() {
        return totalDistanceField.getDistance();
    }

    public final String getText() {
        return descriptionPane.getText();
        }

    public final void setText(String text) {
        descriptionPane.setText(text);
    }


    public final JTextPane getDescriptionPane()
    {
        return this.descriptionPane;
    }

    public final void setTotalDistance(double value) {
        totalDistanceField.setDistance(value);
    }

    /**
     * The superclass always gets the call; the local flag then limits border changes to real
     * changes. Deselecting restores the normal border and unlocks any drawing cell. Example:
     * setSelected(true) twice swaps in selectedBorder once and returns early the second time
     * without repainting.
     */
    public final void setSelected(boolean value) {
        super.setSelected(value);
        if(value) {
            if(selected) {
                return;
            }
            else {
                selected = true;
                this.setBorder(selectedBorder);
            }
        }
        else {
            if(!selected) {
                return;
            }
            selected = false;
            this.setBorder(normalBorder);
            if(drawCell != null) {
                drawCell.setLocked(false);
            }
        }
        this.repaint();
    }

    /**
     * Null restores the shared default font; the font and background setters below follow the same
     * rule.
     */
    public void setTextFont(Font font) {
        if(font != null) {
            textFont = font;
            descriptionPane.setFont(font);
        }
        else {
            textFont = defaultTextFont;
            descriptionPane.setFont(defaultTextFont);
        }
    }

    public Font getDefaultTextFont()
    {
        return defaultTextFont;
    }

    public Font getDefaultSubDistanceFont()
    {
        return defaultSubDistanceFont;
    }

    public Font getDefaultTotalDistanceFont()
    {
        return defaultTotalDistanceFont;
    }

    public void setSubDistanceFieldBackground(Color color)
    {
        if(color != null)
        {
            this.subDistanceFieldBackground = color;
            this.subDistanceContainer.setBackground(color);
        }
        else
        {
            this.subDistanceFieldBackground = defaultSubDistanceFieldBackground;
            this.subDistanceContainer.setBackground(defaultSubDistanceFieldBackground);
        }
    }

    public Color getSubDistanceFieldBackground()
    {
        return this.subDistanceFieldBackground;
    }

    public void setTotalDistanceFieldBackground(Color color)
    {
        if(color != null)
        {
            this.totalDistanceFieldBackground = color;
            this.totalDistancePanel.setBackground(color);
        }
        else
        {
            this.totalDistanceFieldBackground = defaultTotalDistanceFieldBackground;
            this.totalDistancePanel.setBackground(defaultTotalDistanceFieldBackground);
        }
    }

    public Color getTotalDistanceFieldBackground()
    {
        return this.totalDistanceFieldBackground;
    }

    public Font getSubDistanceFont()
    {
        return this.subDistanceFont;
    }

    public void setSubDistanceFont(Font font)
    {
        if(font != null)
        {
            this.subDistanceFont = font;
            this.subDistanceField.setFont(font);
        }
        else
        {
            this.subDistanceFont = defaultSubDistanceFont;
            this.subDistanceField.setFont(defaultSubDistanceFont);
        }
    }

    public Font getTotalDistanceFont()
    {
        return this.totalDistanceFont;
    }

    public void setTotalDistanceFont(Font font)
    {
        if(font != null)
        {
            this.totalDistanceFont = font;
            this.totalDistanceField.setFont(font);
        }
        else
        {
            this.totalDistanceFont = defaultTotalDistanceFont;
            this.totalDistanceField.setFont(defaultTotalDistanceFont);
        }
    }

    public Font getTextFont()
    {
        return this.textFont;
    }

    public Color getDefaultSubDistanceFieldBackground()
    {
        return this.defaultSubDistanceFieldBackground;
    }

    public Color getDefaultTotalDistanceFieldBackground()
    {
        return this.defaultTotalDistanceFieldBackground;
    }

    /**
     * setCoordFormat only changes the shared setting and touches no field, so each field's
     * applyText is called here separately.
     */
    public void updateGPSFormat()
    {
        this.xCoordField.applyText();
        this.yCoordField.applyText();
    }

    /**
     * Set through a static CoordinateField method, so the format is shared by all coordinate
     * fields rather than stored per panel.
     */
    public void setCoordFormat(int format)
    {
        CoordinateField.setCoordinateSystem(format);
    }

    public int getCoordFormat()
    {
        return CoordinateField.getCoordinateSystem();
    }

    public final String getXCoord() {
        return xCoordField.formatValue();
    }
    public final void setXCoord(String xCoord) {
        xCoordField.setFormattedValue(xCoord);
    }

    public final String getYCoord() {
        return yCoordField.formatValue();
    }
    public final void setYCoord(String yCoord) {
        yCoordField.setFormattedValue(yCoord);
    }

    /**
     * Locked fields are neither editable nor focusable, so focus traversal skips them.
     */
    public final void setGPSCoordinatesLocked(boolean lock) {
        this.xCoordField.setEditable(!lock);
        this.yCoordField.setEditable(!lock);
        this.xCoordField.setFocusable(!lock);
        this.yCoordField.setFocusable(!lock);
    }

    public final void setGPSCoordinatesVisible(boolean visibility) {
        gpsPanel.setVisible(visibility);
        this.repaint();
    }

    public final boolean isGPSCoordinatesVisible() {
        return this.gpsPanel.isVisible();
    }

    /**
     * Reads only the x field; setGPSCoordinatesLocked always changes both together.
     */
    public final boolean isGPSCoordinatesLocked() {
    return !this.xCoordField.isEditable();
}

    public int getDefaultWPwidth() {
        return 160;
    }

    public int getMinimumWPwidth() {
        return 143;
    }

    /**
     * Returns 0 while init sets 68; the height after that follows the description text.
     */
    public int getDefaultWPheight() {
        return 0;
    }

    /**
     * Temporary focus gains, such as a window coming back, do not select the row.
     */
    private void onTotalFocusGained(FocusEvent fe) {
        if(!fe.isTemporary()) {
            this.setSelected(true);
        }
    }

    // moves the change of the total distance onto the sub distance
    private void recalcSubDistance() {
        // The field's last value serves as the previous total. Example: total goes from 10.0 to
        // 12.5, so change is 2.5 and a sub distance of 3.0 becomes 5.5; lowering the total lowers
        // the sub by the same amount. The parent cell is refreshed afterwards.
        double lastTotal = totalDistanceField.getLastValue();
        double newTotal = totalDistanceField.getDistance();
        double change = newTotal - lastTotal;
        double sub = subDistanceField.getDistance();

        subDistanceField.setDistance(change + sub);
        this.getParentRBCell().refresh();
    }

    private void onSubFocusGained(FocusEvent fe) {
        if(!fe.isTemporary()){
            this.setSelected(true);
        }
    }

    /**
     * Temporary losses, such as switching windows, skip the refresh.
     */
    private void onSubFocusLost(FocusEvent fe) {
        if(!fe.isTemporary()) {
            this.getParentRBCell().refresh();
        }
    }
    /**
     * Grows the row before each paint when the text needs more height than it has, and never
     * shrinks it, unlike the document filter. Example: a height of 68 with text needing 90 becomes
     * 90.
     */
    protected void paintComponent(Graphics g) {
        int textHeight = this.descriptionPane.getPreferredScrollableViewportSize().height;
        if(this.getWPheight() < textHeight )
            this.setWPheight(textHeight);
        super.paintComponent(g);
    }

    public void mouseClicked(MouseEvent me) {
    }

    /**
     * Requesting focus on the pressed component fires focusGained on it, which selects the row.
     * The cast expects each source to be a JComponent. For a popup trigger on the text pane, focus
     * is requested again.
     */
    public void mousePressed(MouseEvent me) {
        JComponent comp = (JComponent)me.getSource();
        comp.requestFocus();
        if (me.getComponent().equals(this.descriptionPane) && me.isPopupTrigger()) {
            me.getComponent().requestFocus();
        }
    }

    /**
     * Popup triggers come on press on some platforms and on release on others, so release repeats
     * the focus request for the text pane.
     */
    public void mouseReleased(MouseEvent me) {
        if (me.getComponent().equals(this.descriptionPane) && me.isPopupTrigger()) {
          me.getComponent().requestFocus();
        }
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    /**
     * Shared handler for every child this panel is registered on; only non-temporary gains select
     * the row.
     */
    public void focusGained(FocusEvent fe) {
        if(!fe.isTemporary()) {
            this.setSelected(true);
        }
    }

    public void focusLost(FocusEvent fe) {
    }
    /**
     * Notifies pcl when either distance value, either coordinate value or the icon changes;
     * description text and drawing cell edits are not reported here. Pass the same listener to
     * removeUpdateListener to undo all five registrations.
     */
    public void addUpdateListener(PropertyChangeListener pcl)
{
    this.subDistanceField.addPropertyChangeListener("value",pcl);
    this.totalDistanceField.addPropertyChangeListener("value",pcl);
    this.imageLabel.addPropertyChangeListener("icon",pcl);
    this.xCoordField.addPropertyChangeListener("value",pcl);
    this.yCoordField.addPropertyChangeListener("value",pcl);
}

    public void removeUpdateListener(PropertyChangeListener pcl)
{
    this.subDistanceField.removePropertyChangeListener("value",pcl);
    this.totalDistanceField.removePropertyChangeListener("value",pcl);
    this.imageLabel.removePropertyChangeListener("icon",pcl);
    this.xCoordField.removePropertyChangeListener("value",pcl);
    this.yCoordField.removePropertyChangeListener("value",pcl);
}

    public String getPanelName()
    {
        return "Standard Small WP";
    }

    /**
     * Uses the runtime class, so a subclass reports its own name.
     */
    public String getPanelClassName()
    {
        return this.getClass().getName();
    }
}
