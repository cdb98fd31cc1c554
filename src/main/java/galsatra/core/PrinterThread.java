/*
 * Runs one print job as a Runnable. It normalizes the job name, wraps the Printable in a Book,
 * shows the platform print dialog and prints. Failures are reported to the EventHandler through
 * notifyChange, and the run ends with the handler's execute call.
 */
package galsatra.core;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Thread to process/run a printjob - sends messages to a EventHandler
 *
 */
public final class PrinterThread implements Runnable {

  private Printable printable;
  private PageFormat pageFormat;
  private PrinterJob printerJob;
  private String jobName;
  private int copies = 0;

  private EventHandler listener;

  public PrinterThread(PageFormat pageFormat, PrinterJob printerJob, String jobName, Printable printable, int copies, EventHandler listener) {
    this.printable = printable;
    this.pageFormat = pageFormat;
    this.printerJob = printerJob;
    this.jobName = jobName;
    this.copies = copies;
    this.listener = listener;
  }

  public void run() {
    // A copy count of zero or less skips printing entirely but still reaches the final execute
    // call.
    if (this.copies > 0) {
      if (jobName == null)
        jobName = "";

      // For example, " My Trip " becomes "My_Trip", and a null or blank name ends up as
      // "MyRoadbook".
      jobName = jobName.trim();
      jobName = jobName.replace(' ', '_');
      if (jobName.length() == 0) {
        jobName = "MyRoadbook";
      }

      if (printerJob != null) {
        printerJob.setJobName(jobName);

        Book book = new Book();
        // Book.append takes this count as a number of pages, each rendered by the same Printable
        // and PageFormat.
        book.append(printable, pageFormat, copies);

        printerJob.setPageable(book);
        // If the user cancels the dialog, nothing is printed and no message is sent.
        if (printerJob.printDialog()) {
          try {
            printerJob.print();
          } catch (PrinterException pe) {
            AppLogger.logError("Error when printing", pe);
            listener.notifyChange(Messages.getString("PrinterThread_1"), Messages.getString("PrinterThread_2"));
          } catch (Exception e) {
            AppLogger.logError("Error when printing (Ex)", e);
            listener.notifyChange(Messages.getString("PrinterThread_1"), Messages.getString("PrinterThread_2"));
          }
        }
      } else {
        listener.notifyChange(Messages.getString("PrinterThread_3"), Messages.getString("PrinterThread_2"));
      }
    }

    // Always tell the Handler we're done...
    listener.execute();
  }
}
