package galsatra.GUI;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import galsatra.core.AppLogger;

public final class AboutBox extends JDialog implements ActionListener {

    /**
     * These strings are resolved once, when the dialog is constructed, and are copied into the
     * labels by initUi.
     */
    private String version = AppResources.getInstance().getString("AppVersion");

    private String copyright = AppResources.getInstance().getString("AppCopy");

    private String description = Messages.getString("AppDesc");

    private String appName = AppResources.getInstance().getString("AppName");

    private String homePage = AppResources.getInstance().getString("AppHomePage");

    /**
     * The localized prefix and the application name are joined with one space; since the dialog is
     * undecorated, no title bar displays this title.
     */
    private String title = Messages.getString("AboutBox_1") + " " +
            AppResources.getInstance().getString("AppName");

    /**
     * Loaded from Logo.png in the same package as this class on the classpath.
     */
    private ImageIcon logoIcon = new ImageIcon(AboutBox.class
            .getResource("Logo.png"));

    /**
     * Its animation is toggled by onLogoClick and is stopped on every pass through closeBox.
     */
    private GradientPanel contentPanel = new GradientPanel();

    private JPanel northPanel = new JPanel();

    private JPanel southPanel = new JPanel();

    private JPanel logoPanel = new JPanel();

    private JPanel textPanel = new JPanel();

    private JButton okButton = new JButton();

    private JLabel logoLabel = new JLabel();

    private JLabel appNameLabel = new JLabel();

    private JLabel versionLabel = new JLabel();

    private JLabel copyrightLabel = new JLabel();

    private JLabel descriptionLabel = new JLabel();

    private BorderLayout contentLayout = new BorderLayout();

    private BorderLayout northLayout = new BorderLayout();

    /**
     * This single FlowLayout instance serves both southPanel and logoPanel.
     */
    private FlowLayout flowLayout = new FlowLayout();

    private GridLayout textLayout = new GridLayout();

    private JPanel licensePanel = new JPanel();

    private JScrollPane licenseScroll = new JScrollPane();

    private GridLayout licenseLayout = new GridLayout();

    private JTextArea licenseArea = new JTextArea();

    private Border scrollBorder;

    private Border panelBorder;

    private JLabel homePageLabel = new JLabel();

    public AboutBox(Frame frame) {
        // Modal to the owner frame, so setVisible(true) blocks the caller until the dialog is
        // hidden again.
        super(frame, true);
        this.setUndecorated(true);
        // Makes window events reach processWindowEvent even when no WindowListener is registered.
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        try {
            this.initUi();
        } catch (Exception ex) {
            AppLogger.logError("Error initializing AboutBox", ex);
        }

        this.pack();
    }

    private void initUi() throws Exception {
        this.scrollBorder = BorderFactory.createMatteBorder(1, 0, 1, 0,
                Color.lightGray);
        this.panelBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                Color.darkGray);
        this.setTitle(this.title);

        this.contentPanel.setLayout(this.contentLayout);
        this.northPanel.setLayout(this.northLayout);
        this.southPanel.setLayout(this.flowLayout);
        this.logoPanel.setLayout(this.flowLayout);
        this.logoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.logoPanel.setOpaque(false);
        this.textLayout.setRows(5);
        this.textLayout.setColumns(1);
        this.appNameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        this.appNameLabel.setForeground(Color.black);
        this.appNameLabel.setText(this.appName);
        this.versionLabel.setForeground(Color.black);
        this.versionLabel.setText(this.version);
        this.copyrightLabel.setForeground(Color.black);
        this.copyrightLabel.setText(this.copyright);
        this.descriptionLabel.setForeground(Color.black);
        this.descriptionLabel.setText(this.description);
        this.textPanel.setLayout(this.textLayout);
        // The 60-pixel left inset keeps the text column clear of the logo.
        this.textPanel.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 10));
        this.textPanel.setOpaque(false);
        this.okButton.setDefaultCapable(true);
        this.okButton.setBackground(Color.white);
        this.okButton.setForeground(Color.black);
        this.okButton.setOpaque(true);
        this.okButton.setText(Messages.getString("Button_4"));
        // The mnemonic is the first character of a localized string; an empty string would make
        // charAt throw, which the constructor's catch then logs.
        this.okButton.setMnemonic(Messages.getString("Button_single_char_4")
                .charAt(0));

        this.okButton.addActionListener(this);
        this.logoLabel.setIcon(this.logoIcon);
        this.logoLabel.addMouseListener(new MouseAdapter() {

            @Override
            public final void mouseClicked(MouseEvent e) {
                AboutBox.this.onLogoClick(e);
            }
        });
        this.northPanel.setOpaque(false);
        this.contentPanel.setBackground(Color.white);
        this.contentPanel.setBorder(this.panelBorder);
        this.contentPanel.setOpaque(true);
        // contentPanel is the only component added to the content pane, so this fixed size is what
        // pack gives the whole dialog.
        this.contentPanel.setPreferredSize(new Dimension(400, 250));
        this.southPanel.setOpaque(false);
        this.licensePanel.setOpaque(false);
        this.licensePanel.setLayout(this.licenseLayout);
        this.licenseArea.setBackground(Color.white);
        this.licenseArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
        this.licenseArea.setForeground(Color.black);
        this.licenseArea.setBorder(null);
        this.licenseArea.setOpaque(false);
        this.licenseArea.setOpaque(false);
        this.licenseArea.setEditable(false);
        this.licenseArea.setLineWrap(true);
        this.licenseArea.setRows(5);
        this.licenseArea.setWrapStyleWord(true);
        // Together with word wrapping in the text area, long license lines wrap instead of
        // scrolling sideways, and the vertical bar always shows.
        this.licenseScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.licenseScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.licenseScroll.getViewport().setBackground(Color.white);
        this.licenseScroll.setBorder(this.scrollBorder);
        this.licenseScroll.setOpaque(false);
        this.homePageLabel.setForeground(Color.black);
        this.homePageLabel.setText(this.homePage);
        this.logoPanel.add(this.logoLabel, null);
        this.northPanel.add(this.logoPanel, BorderLayout.WEST);
        this.getContentPane().add(this.contentPanel, null);
        this.textPanel.add(this.appNameLabel, null);
        this.textPanel.add(this.versionLabel, null);
        this.textPanel.add(this.copyrightLabel, null);
        this.textPanel.add(this.descriptionLabel, null);
        this.textPanel.add(this.homePageLabel, null);
        this.contentPanel.add(this.licensePanel, BorderLayout.CENTER);
        this.licensePanel.add(this.licenseScroll, null);
        this.licenseScroll.getViewport().add(this.licenseArea, null);
        this.northPanel.add(this.textPanel, BorderLayout.CENTER);
        this.southPanel.add(this.okButton, null);
        this.contentPanel.add(this.southPanel, BorderLayout.SOUTH);
        this.contentPanel.add(this.northPanel, BorderLayout.NORTH);
        // The license is read only after the text area has its font, wrapping and viewport set up.
        this.loadLicense();
        this.setResizable(false);
        // Pressing Enter while the dialog has focus activates OK.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    @Override
    protected final void processWindowEvent(WindowEvent e) {
        // closeBox runs before super.processWindowEvent, so any window listeners see the closing
        // event after the dialog is already hidden and disposed.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.closeBox();
        }

        super.processWindowEvent(e);
    }

    /**
     * Hiding comes first because, for a modal dialog, that releases a caller blocked in
     * setVisible(true); then the animation stops and the window's resources are disposed.
     */
    private void closeBox() {
        this.setVisible(false);
        this.contentPanel.stopAnimation();
        this.dispose();
    }

    @Override
    public final void setVisible(boolean b) {
        // Each time the dialog is shown, the license scroll bar returns to its minimum, so the
        // text starts at the top even if it was scrolled during an earlier showing.
        if (b) {
            this.licenseScroll.getVerticalScrollBar().setValue(this.licenseScroll
                    .getVerticalScrollBar().getMinimum());
        }

        super.setVisible(b);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only the OK button has this listener, so any other source is ignored.
        if (e.getSource().equals(this.okButton)) {
            this.closeBox();
        }
    }

    private void loadLicense() {
        // Clearing first means a repeated call replaces the text instead of appending a second
        // copy.
        this.licenseArea.setText("");

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            this.getClass().getResourceAsStream("/galsatra/LICENSE.txt")));

            String line;

            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets a newline back to keep the
                // license's original line breaks.
                this.licenseArea.append(line + "\n");
            }

            reader.close();
        } catch (IOException ex) {
            // On a read error the lines appended so far stay in the area, and the error is only
            // logged.
            AppLogger.logError("Error reading license file:", ex);
        }

        // Moves the caret to offset 0 so the area does not stay positioned at the end of the
        // appended text.
        this.licenseArea.setCaretPosition(0);
    }

    private void onLogoClick(MouseEvent e) {
        // Only an exact double click toggles the animation. Single clicks, and the third click of
        // a triple click (count 3), do nothing.
        if (e.getClickCount() == 2) {
            if (!this.contentPanel.isAnimating()) {
                this.contentPanel.startAnimation();
            } else {
                this.contentPanel.stopAnimation();
            }
        }
    }
}
