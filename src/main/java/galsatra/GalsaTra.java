package galsatra;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import galsatra.GUI.FatalErrorDialog;
import galsatra.GUI.MainFrame;
import galsatra.core.AppLogger;
import galsatra.core.RBFileManager;
import galsatra.core.ThreadErrorHandler;

/**
 * Main class for the GalsaTra application.
 */
public final class GalsaTra {

  /** This is the main window of the application. */
  private static MainFrame window;
  /** File to open at startup, taken from the command line arguments. */
  private static File startupFile = null;


  /** Class constructor. This creates a new GalsaTra application. */
  public GalsaTra() {
    // The handler is installed before the window is built, so uncaught exceptions from any thread,
    // including the event thread, reach ThreadErrorHandler.
    Thread.setDefaultUncaughtExceptionHandler(new ThreadErrorHandler());
    this.initWindow();
  }


  /**
   * Initializes the MainWindow and makes it visible.
   */
  private final void initWindow() {
    // A failure here ends the application, because nothing below can run without a main window.
    try {
      GalsaTra.window = new MainFrame();
    } catch (Exception e) {
      // This in theory should never happen!
      AppLogger.logError("Error initializing GalsaTra", e); //$NON-NLS-1$
      FatalErrorDialog.showErrorAndExit();
    }

    // The window is centred on the screen. If the window is larger than the screen, the size used
    // for centring is clamped first. For example, a 1000x900 window on a 1280x800 screen is placed
    // at (140, 0). The window itself is not resized here.
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = GalsaTra.window.getSize();
    if (size.height > screenSize.height) {
      size.height = screenSize.height;
    }
    if (size.width > screenSize.width) {
      size.width = screenSize.width;
    }
    GalsaTra.window.setLocation((screenSize.width - size.width) / 2,
        (screenSize.height - size.height) / 2);
    // Show the window on the GUI Thread.
    EventQueue.invokeLater(new Runnable() {
      // Runs on the event dispatch thread, where Swing components are meant to be shown.
      public final void run() {
        // Load the roadbook passed while application startup once the window is shown. It is
        // queued before setVisible, which holds this runnable while the tip of the day is open.
        if (GalsaTra.startupFile != null) {
          final File file = GalsaTra.startupFile;
          // The startup file is cleared after loading so it is opened only once.
          GalsaTra.startupFile = null;
          EventQueue.invokeLater(new Runnable() {
            public final void run() {
              GalsaTra.window.openDocument(file);
            }
          });
        }
        GalsaTra.window.setVisible(true);
      }
    });
  }


  /**
   * Main method for the GalsaTra application.
   *
   * @param args the <code>String</code> arguments passed to the JVM.
   */
  public static final void main(final String[] args) {
    // If there already is an instance of this application running, then
    // terminate now without error.
    if (!GalsaTra.isOnlyInstance()) {
      // isOnlyInstance() returns false only when another instance holds the lock.
      System.exit(0);
    }

    // Check JVM version, terminate if not 1.5 or later
    String version = System.getProperty("java.vm.version"); //$NON-NLS-1$
    // The text before the first dot is the major version, and the text between the first and
    // second dots is the minor version. Prefixing "0" makes an empty part parse as 0. For example,
    // "1.6.0_45" gives 1 and 6, and "17.0.2" gives 17 and 0.
    int firstDot, majVer, minVer;
    firstDot = version.indexOf("."); //$NON-NLS-1$
    majVer = Integer.parseInt("0" + version.substring(0, firstDot)); //$NON-NLS-1$
    minVer = Integer.parseInt("0" + version.substring(firstDot + 1, version.indexOf(".", firstDot + 1))); //$NON-NLS-1$ //$NON-NLS-2$
    if ((majVer < 1) || ((majVer == 1) && (minVer < 5))) {
      String err =
          "You are using JRE version XXX.\nGalsaTra requires JRE version 1.5 or later in order to run. The application will terminate." //$NON-NLS-1$
              .replaceAll("XXX", version); //$NON-NLS-1$
      // The message goes to the console as well, in case no dialog can be shown.
      System.out.println(err);
      try {
        JOptionPane.showMessageDialog(null, err, "Wrong JRE version", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      } catch (Exception ex) {
        // Do nothing...
      }

      System.exit(0);
    }

    // Init Logger if not ready!
    AppLogger.getLogger();

    // Resume flags passed from command line arguments
    Vector argsVector = new Vector(args.length);
    for (int i = 0; i < args.length; i++) {
      argsVector.add(args[i]);
    }

    // "-h" prints help and exits before any look and feel or window is set up.
    if (argsVector.contains("-h")) { //$NON-NLS-1$
      // Print help
      System.out.println("Available flags:" + //$NON-NLS-1$
          "\n     -h show this help" + //$NON-NLS-1$
          "\n     -s start with java \"Look and Feel\"" + //$NON-NLS-1$
          "\n\n"); //$NON-NLS-1$
      System.exit(0);
    }

    // The look and feel has to be chosen before MainFrame is created, because Swing applies it to
    // components built after the call.
    if (argsVector.contains("-s")) { //$NON-NLS-1$
      System.out.println("Starting with java \"Look and Feel\""); //$NON-NLS-1$
    } else {
      // Set default "look and feel"
      try {
        UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
        // This is not a fatal error, so just log it
        AppLogger.logError("Error setting L&F", e); //$NON-NLS-1$
      }
    }

    // Look for startup roadbook to load
    File argFile;
    // Every argument other than the two flags is tried as a path. Only existing files are kept,
    // and the last one found wins.
    for (int i = 0; i < argsVector.size(); i++) {
      if ((!((String) argsVector.elementAt(i)).equals("-s")) //$NON-NLS-1$
          && (!((String) argsVector.elementAt(i)).equals("-h")) //$NON-NLS-1$
          && (argFile = new File((String) argsVector.elementAt(i))).exists()) {
        startupFile = argFile;
      }
    }

    // Init the GalsaTra application
    new GalsaTra();
  }


  /** The lock on galsatra.lck, held (and reachable) for the life of the process. */
  private static FileLock instanceLock;

  /**
   * Tries to lock the application's lock file in the working directory.
   *
   * @return <code>false</code> if another GalsaTra instance holds the lock, otherwise
   *           <code>true</code>; a lock file that cannot be opened or locked is logged and the
   *           program starts without the single-instance check.
   */
  private static boolean isOnlyInstance() {
    boolean result = false;
    try {
      final File lck = new File(RBFileManager.workingDir + "galsatra.lck"); //$NON-NLS-1$
      // The file and its channel stay open for the life of the process (the lock is kept in a
      // static field), which keeps the lock held until exit.
      final RandomAccessFile raf = new RandomAccessFile(lck, "rw"); //$NON-NLS-1$
      FileChannel fc = raf.getChannel();
      try {
        // tryLock() returns null when another process holds the lock. OverlappingFileLockException
        // means this JVM already holds it.
        instanceLock = fc.tryLock();
        result = (instanceLock != null);
        if (result) {
          try {
            lck.deleteOnExit();
          } catch (SecurityException e) {
            // Do Nothing
          }
        }
      } catch (OverlappingFileLockException e) {
        // It happens when we want to lock the same file twice
        // Do nothing...
      } catch (IOException e) {
        AppLogger.logError("Cannot lock galsatra.lck, starting without the single-instance check", e); //$NON-NLS-1$
        result = true;
      }
    } catch (FileNotFoundException e) {
      AppLogger.logError("Cannot open galsatra.lck, starting without the single-instance check", e); //$NON-NLS-1$
      result = true;
    }
    return result;
  }

}
