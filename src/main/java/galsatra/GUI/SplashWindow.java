/*
 * Logo window with a text progress bar, shown centred on screen as soon as it is constructed.
 * startSplash must be called afterwards to start the background thread, which sleeps three seconds
 * and then hides and disposes the window on the event dispatch thread. Meanwhile setProgress
 * changes the bar's text and value.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import galsatra.core.AppLogger;

public final class SplashWindow extends RootWindow {

  private Thread splashThread;

  private Runnable splashTask;

  private JPanel contentPanel = new JPanel();

  private JPanel logoPanel = new JPanel();

  private JLabel logoLabel = new JLabel();

  private BorderLayout logoLayout = new BorderLayout();

  private BorderLayout mainLayout = new BorderLayout();

  private JProgressBar progressBar = new JProgressBar();

  private Border outerBorder;

  private ImageIcon logoIcon;

  private Border progressBorder;

  public SplashWindow(final MainFrame owner) {

    super(owner);

    try {

      buildLayout();

    } catch (final Exception e) {

      AppLogger.logError("Error initializing SplashWindow", e);
    }

    pack();

    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    final Dimension wndSize = contentPanel.getPreferredSize();

    // Centres by the content panel's preferred size; e.g. a 1920x1080 screen with 400x300 content
    // puts the window at (760, 390).
    setLocation(screenSize.width / 2 - wndSize.width / 2, screenSize.height / 2
        - wndSize.height / 2);

    final Runnable hideTask = new Runnable() {
      public void run() {

        setVisible(false);

        dispose();
      }
    };

    // Hides the splash window after three seconds
    splashTask = new Runnable() {
      public void run() {

        try {

          Thread.sleep(3000);

          // invokeAndWait runs the hide on the event dispatch thread and blocks this thread until
          // it has finished.
          SwingUtilities.invokeAndWait(hideTask);

        } catch (final Exception e) {

          // If the sleep is interrupted the error is only logged and the hide task does not run,
          // so the window stays up.
          AppLogger.logError("Error sleeping in SplashWindow", e);
        }
      }
    };

    setVisible(true);

    // The thread is only created here; startSplash starts it, and a second startSplash call throws
    // IllegalThreadStateException.
    splashThread = new Thread(splashTask, "SplashThread");
  }

  private void buildLayout() throws Exception {

    // If the logo resource is absent this line throws, buildLayout stops, and the constructor logs
    // the error.
    logoIcon = new ImageIcon(SplashWindow.class.getResource(
        "GalsaTraLogo.png"));

    outerBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray);

    progressBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray);

    logoPanel.setOpaque(false);

    logoPanel.setLayout(logoLayout);

    logoLabel.setIcon(logoIcon);

    contentPanel.setLayout(mainLayout);

    contentPanel.setBackground(Color.white);

    contentPanel.setBorder(outerBorder);

    progressBar.setBorder(progressBorder);

    progressBar.setOpaque(false);

    progressBar.setStringPainted(true);

    // A single space replaces the default percentage text until setProgress supplies a label.
    progressBar.setString(" ");

    getContentPane().add(contentPanel, BorderLayout.NORTH);

    contentPanel.add(logoPanel, BorderLayout.CENTER);

    logoPanel.add(logoLabel, BorderLayout.CENTER);

    contentPanel.add(progressBar, BorderLayout.SOUTH);
  }

  public void startSplash() {

    splashThread.start();
  }

  public void setProgress(final String label, final int progress) {

    // The label replaces the percentage text, and progress uses the bar's default 0 to 100 range.
    progressBar.setString(label);

    progressBar.setValue(progress);
  }
}
