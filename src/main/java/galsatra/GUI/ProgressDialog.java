/*
 * Non-modal, undecorated popup showing a message line above a progress bar, centred on its
 * MainFrame owner. While shown it makes the owner's glass pane visible with an empty mouse
 * listener attached and switches the owner to a wait cursor; hiding reverses all three steps.
 * setLabel changes the popup's own message and repacks it, while setHint writes to the owner's
 * status text instead.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import galsatra.core.AppLogger;
import galsatra.core.SettingsTarget;

/**
 * Undecorated progress popup with a 0 to 100 bar. Through SettingsTarget, setProgress sets the bar
 * value and setPercentShown toggles the painted percentage.
 */
final class ProgressDialog extends JDialog implements SettingsTarget {

  private JPanel content = new JPanel();

  private BorderLayout contentLayout = new BorderLayout();

  private JProgressBar progressBar = new JProgressBar();

  private JPanel eastPanel = new JPanel();

  private JPanel westPanel = new JPanel();

  private JPanel northPanel = new JPanel();

  private JLabel messageLabel = new JLabel();

  private JPanel southPanel = new JPanel();

  private MainFrame owner;

  /**
   * Overrides nothing; registering it on the glass pane is enough to make that pane receive the
   * mouse events instead of the frame beneath.
   */
  private MouseAdapter glassBlocker = new MouseAdapter() {};

  public ProgressDialog(final MainFrame owner)
      throws HeadlessException {

    // false makes the dialog non-modal, so the calling code keeps running while it is shown; input
    // to the frame is held off by the glass pane instead.
    super(owner, false);

    this.owner = owner;

    try {

      buildUi();

    } catch (final Exception e) {

      AppLogger.logError("Error initializing ProgressDialog", e);
    }

    // pack runs even if buildUi failed part-way, sizing whatever was added.
    pack();
  }

  private void buildUi() throws Exception {

    setUndecorated(true);

    content.setLayout(contentLayout);

    progressBar.setValue(0);

    progressBar.setMinimum(0);

    progressBar.setMaximum(100);

    progressBar.setStringPainted(true);

    content.setBorder(BorderFactory.createRaisedBevelBorder());

    contentLayout.setHgap(10);

    contentLayout.setVgap(10);

    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

    messageLabel.setHorizontalTextPosition(SwingConstants.TRAILING);

    // A single space keeps the label's height before any real message is set; an empty label would
    // collapse the north row.
    messageLabel.setText(" ");

    getContentPane().add(content, BorderLayout.CENTER);

    content.add(progressBar, BorderLayout.CENTER);

    // The empty side panels only serve as padding around the bar.
    content.add(eastPanel, BorderLayout.EAST);

    content.add(westPanel, BorderLayout.WEST);

    content.add(northPanel, BorderLayout.NORTH);

    northPanel.add(messageLabel, null);

    content.add(southPanel, BorderLayout.SOUTH);
  }

  public void setLabel(final String text) {

    messageLabel.setText(text);

    // Repacks so the dialog resizes to fit the new text.
    pack();
  }

  public void setProgress(final int percent) {

    // Out-of-range values such as -1 or 150 are ignored and leave the bar unchanged.
    if ((percent < 0) || (percent > 100)) {

      return;
    }

    progressBar.setValue(percent);
  }

  public void setPercentShown(final boolean shown) {

    progressBar.setStringPainted(shown);
  }

  /** Shows the dialog and blocks the owner frame with a wait cursor, or undoes this. */
  @Override
  public void setVisible(final boolean visible) {

    if (visible) {

      // Positioned before showing so the dialog appears directly at its final place.
      setLocationRelativeTo(owner);

      super.setVisible(true);

      owner.getGlassPane().setVisible(true);

      owner.getGlassPane().addMouseListener(glassBlocker);

      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    } else {

      super.setVisible(false);

      owner.getGlassPane().setVisible(false);

      owner.getGlassPane().removeMouseListener(glassBlocker);

      owner.setCursor(Cursor.getDefaultCursor());
    }
  }

  public void setHint(final String text) {

    owner.setStatusText(text);
  }
}
