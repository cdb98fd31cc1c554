/*
 * Shows a modal dialog with one numbered tip at a time, read from TipMessages as a Title_n and
 * Tip_n pair. Setup builds the panels, wires the buttons and opens on a random tip. The previous
 * and next buttons then move currentTip by one. A tip whose keys cannot be found leaves both the
 * display and currentTip unchanged. The show-on-start check box reports each change to the owning
 * frame, and closing disposes the dialog.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import galsatra.core.AppLogger;

public final class TipOfTheDayDialog extends JDialog 
{
    /**
     * Number of the tip on screen. It stays -1 until a tip loads.
     */
    private int currentTip = -1;
    private JPanel contentPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JLabel iconLabel = new JLabel();
    private BorderLayout centerLayout = new BorderLayout();
    private JScrollPane scrollPane = new JScrollPane();
    private JButton closeButton = new JButton();
    private JButton nextButton = new JButton(ToolbarIcons.forwardIcon);
    private JButton previousButton = new JButton(ToolbarIcons.backIcon);
    private JCheckBox showOnStartCheckBox = new JCheckBox();
    private FlowLayout buttonLayout = new FlowLayout();
    private JTextPane tipText = new JTextPane();
    private JPanel southPanel = new JPanel();
    private JPanel checkBoxPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    private JPanel titlePanel = new JPanel();
    private JLabel titleLabel = new JLabel();
    private FlowLayout titleLayout = new FlowLayout();
    private ImageIcon tipImage;
    private MainFrame owner;
    /**
     * Number of keys in the current tip bundle, counted once on first use by showRandomTip.
     */
    private int tipCount = 0;

    // Constructor and initialization methods
    public TipOfTheDayDialog(MainFrame frame) 
    {
        // Modal to the owning frame, so the frame takes no input while the dialog is open.
        super(frame, true);
        this.owner = frame;
        try {
            this.init();
        }
        catch (Exception e) {
            AppLogger.logError("Error initializing TipOfTheDayDialog", e);
        }

        // Runs even if init threw and was logged, so a partly built dialog is still sized and
        // centred over the frame.
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    private void init() throws Exception 
    {
        // The image is looked up by name in the same package as this class.
        this.tipImage = new ImageIcon(TipOfTheDayDialog.class.getResource("TipImage.gif"));
        this.contentPanel.setLayout(this.contentLayout);
        this.iconLabel.setIcon(this.tipImage);
        this.centerPanel.setLayout(this.centerLayout);
        this.closeButton.setText(Messages.getString("Button_6"));
        this.closeButton.setMnemonic(Messages.getString("Button_single_char_6").charAt(0));
        this.closeButton.addActionListener(new ActionListener() {
			@Override
            public final void actionPerformed(ActionEvent event) {
            	closeDialog();
            }
        });

        this.nextButton.addActionListener(new ActionListener() {
			@Override
            public final void actionPerformed(ActionEvent event) {
            	showNextTip();
            }
        });
        
        this.previousButton.addActionListener(new ActionListener() {
			@Override
            public final void actionPerformed(ActionEvent event) {
                showPreviousTip();
            }
        });
        // The box always starts checked. Only a user toggle sends a new value to the owner frame.
        this.showOnStartCheckBox.setSelected(true);
        this.showOnStartCheckBox.setText(Messages.getString("TipOfTheDayDialog_2"));
        this.showOnStartCheckBox.addActionListener(new ActionListener() {
			@Override
            public final void actionPerformed(ActionEvent event) {
            	updateShowOnStart();
            }
        });
        
        this.buttonPanel.setLayout(this.buttonLayout);
        this.buttonLayout.setAlignment(FlowLayout.RIGHT);
        this.tipText.setEditable(false);
        this.tipText.setText("Tip text");
        // From here on, text passed to setTip is rendered as HTML.
        this.tipText.setContentType("text/html");
        this.southPanel.setLayout(this.southLayout);
        // The title uses the tip text font two points larger; for example, 12 becomes 14.
        this.titleLabel.setFont(this.tipText.getFont().deriveFont(this.tipText.getFont().getSize2D() + 2.0F));
        this.titleLabel.setText("Tip title");
        this.titlePanel.setLayout(this.titleLayout);
        this.titleLayout.setAlignment(FlowLayout.LEFT);
        this.titleLayout.setHgap(0);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(Messages.getString("TipOfTheDayDialog_3"));
        this.addComponentListener(new ComponentAdapter() {
        	@Override
            public final void componentShown(ComponentEvent event) {
            	focusCloseButton();
            }
        });
        this.contentPanel.setPreferredSize(new Dimension(400, 200));
        this.previousButton.setToolTipText(Messages.getString("TipOfTheDayDialog_4"));
        this.nextButton.setToolTipText(Messages.getString("TipOfTheDayDialog_5"));
        this.getContentPane().add(this.contentPanel, "Center");
        this.contentPanel.add(this.centerPanel, "Center");
        this.centerPanel.add(this.scrollPane, "Center");
        this.centerPanel.add(this.titlePanel, "North");
        this.titlePanel.add(this.titleLabel, null);
        this.scrollPane.getViewport().add(this.tipText, null);
        this.buttonPanel.add(this.previousButton, null);
        this.buttonPanel.add(this.nextButton, null);
        this.buttonPanel.add(this.closeButton, null);
        this.contentPanel.add(this.iconLabel, "West");
        this.contentPanel.add(this.southPanel, "South");
        this.southPanel.add(this.checkBoxPanel, "West");
        this.checkBoxPanel.add(this.showOnStartCheckBox, null);
        this.southPanel.add(this.buttonPanel, "Center");
        this.closeButton.setDefaultCapable(true);
        // Pressing Enter in the dialog triggers Close.
        this.getRootPane().setDefaultButton(this.closeButton);
        // Runs last, after every component exists, so the chosen tip fills the finished layout.
        this.showRandomTip();
    }

    // Tip display methods
    private void setTip(String title, String text) 
    {
        this.titleLabel.setText(title);
        this.tipText.setText(text);
        this.titleLabel.updateUI();
        this.tipText.updateUI();
    }

    private void showRandomTip() 
    {
        // The count is cached, so later calls skip the scan. An empty bundle leaves it at 0, so it
        // is counted again next time.
        if (this.tipCount == 0) {
            // Count the number of keys in the tip messages
            var keys = TipMessages.getKeys();

            while(keys.hasMoreElements()) { // Loop through all the tip keys
            	// Skip the next key and increase the count by one
                keys.nextElement();
                this.tipCount++;
            }

            
        }

        
        // Picks a number from half the key count. With 21 keys, random() in [0,1) times 20,
        // halved, gives [0,10); rounding gives 0 to 10, and adding one gives tips 1 to 11. With 0
        // keys the value rounds to 0, so tip 1 is tried.
        var tipNumber = (int)Math.round(Math.random() * (this.tipCount - 1) / 2.0D) + 1;
        this.showTip(tipNumber);
    }

    private void showTip(int number) 
    {
        // Both lookups run before setTip. TipMessages falls back to its default bundle and throws
        // only if a key is missing there too, in which case the old tip and currentTip stay in
        // place.
        try {
        	 // Set the title and the text of the tip to the corresponding messages
            this.setTip(TipMessages.getMessage("Title_" + number), TipMessages.getMessage("Tip_" + number));
            this.currentTip = number;
        }
        catch (MissingResourceException e) {
        	// If the tip message is missing, do nothing
        }
    }

    // Action handler methods
    private void updateShowOnStart() 
    {
    	// Set the startup dialog enabled status of the main frame 
        // according to the selected status of the check box
        this.owner.setStartupDialogEnabled(this.showOnStartCheckBox.isSelected());
    }

    private void closeDialog() 
    {
        this.dispose();
    }

    private void showPreviousTip() 
    {
        // There is no lower bound. From tip 1 this asks for tip 0, and nothing changes if that key
        // is absent.
        this.showTip(this.currentTip - 1);
    }

    private void showNextTip() 
    {
        // There is no upper bound. Past the last tip, the lookup fails and the current tip stays
        // shown.
        this.showTip(this.currentTip + 1);
    }

    // Focus management methods
    private void focusCloseButton() 
    {
        // Called each time the dialog is shown, so keyboard focus starts on Close.
        this.closeButton.requestFocus(false);
    }
}
