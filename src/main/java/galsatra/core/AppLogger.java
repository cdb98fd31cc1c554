package galsatra.core;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JOptionPane;

/**
 * Sets up general logging functionality for any component of the program. This
 * is a singleton, and there can only be one log. Initializes a
 * <code>java.util.logging.Logger</code> and file handler that appends to
 * "errlog.txt" in the program's working directory. It uses a single
 * file of at most 1000000 bytes.
 *
 */
public final class AppLogger {

    public static boolean verbose = false; // Show error dialogs and stack traces or not
    private static Logger logger = null; //invoke getLogger only to set this
    private static FileHandler fileHandler;
    private static final Level logLevel = Level.ALL;

    /**
     * This class is not instantiable
     */
    private AppLogger() {
    }

    /**
     * Returns the logger, and if it's the first call it will create the
     * logger.
     * @return the application logger
     */
    public static synchronized final Logger getLogger() {
        // Created on first use. The method is synchronized, so concurrent first calls cannot add
        // two file handlers.
        if (logger == null) {
            try {
                logger = Logger.getLogger("GalsaTra");
                // workingDir is joined without a separator, so it must already end with one. The
                // handler appends across runs to a single file capped near 1000000 bytes.
                fileHandler = new FileHandler(RBFileManager.workingDir
                        + "errlog.txt", 1000000, 1, true);
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
                logger.setLevel(logLevel); // Log all levels
                logger.info("Application started. Logging initialized.");
            } catch (IOException e) {
                if (AppLogger.verbose) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                if (AppLogger.verbose) {
                    e.printStackTrace();
                }
            }
        }
        return logger;
    }

    /**
     * Logs an error by adding an entry into the log.
     *
     * @param msg A general short error description.
     * @param e An exception object whose stack trace will be included.
     */
    public static void logError(String msg, Throwable e) {
        // Always goes through the synchronized getLogger, so the file handler is in place before
        // the first entry.
        getLogger().log(Level.SEVERE, msg, e);

        if (verbose) {
            showErrorDialog(msg);
            // When verbose is set, e must not be null.
            e.printStackTrace();
        }
    }

    /**
     * Displays an error message.
     *
     * @param msg the message to show
     */
    private static void showErrorDialog(String msg) {
        // The dialog is modal and blocks the calling thread until dismissed.
        JOptionPane.showMessageDialog(null, msg, "An error occurred",
                JOptionPane.ERROR_MESSAGE);
    }
}
