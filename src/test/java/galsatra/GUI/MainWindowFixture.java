package galsatra.GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import galsatra.GalsaTra;
import galsatra.core.RBFileManager;

/**
 * Starts the program once per test JVM, as GalsaTra.main does, in the test working folder, and
 * helps the tests drive its window: menu items by their message key, dialogs by their title.
 */
public final class MainWindowFixture {

  private static MainFrame window;

  private MainWindowFixture() {
  }

  /** Starts the program (once) with the tip of the day turned off and returns its main window. */
  public static synchronized MainFrame start() throws Exception {
    if (window == null) {
      Properties cfg = new Properties();
      cfg.setProperty("anchorSize", "3");
      cfg.setProperty("showTipOfTheDay", "false");
      cfg.setProperty("confirmApplicationExit", "false");
      try (FileOutputStream out = new FileOutputStream(RBFileManager.workingDir + "usrconf.ini")) {
        cfg.store(out, null);
      }
      GalsaTra.main(new String[0]);
      for (int i = 0; i < 200 && window == null; i++) {
        for (Frame f : Frame.getFrames())
          if (f instanceof MainFrame && f.isShowing())
            window = (MainFrame) f;
        Thread.sleep(100);
      }
      onEdt(() -> null);
    }
    return window;
  }

  /** Runs the call on the event thread and returns its result. */
  public static <T> T onEdt(Callable<T> call) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    EventQueue.invokeAndWait(() -> {
      try {
        result.set(call.call());
      } catch (Exception e) {
        error.set(e);
      }
    });
    if (error.get() != null)
      throw error.get();
    return result.get();
  }

  /** Clicks the button later on the event thread, so that a modal dialog it opens doesn't block. */
  public static void clickLater(AbstractButton button) {
    EventQueue.invokeLater(button::doClick);
  }

  /** Clicks the button on the event thread and waits for what it does. */
  public static void click(AbstractButton button) throws Exception {
    onEdt(() -> {
      button.doClick();
      return null;
    });
  }

  /** Returns the menu item (in the menu bar or its submenus) whose text is the key's message. */
  public static JMenuItem menuItem(String key) throws Exception {
    String text = Messages.getString(key);
    return onEdt(() -> findItem(window.getJMenuBar(), text));
  }

  private static JMenuItem findItem(MenuElement element, String text) {
    if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText()))
      return (JMenuItem) element;
    for (MenuElement child : element.getSubElements()) {
      JMenuItem found = findItem(child, text);
      if (found != null)
        return found;
    }
    return null;
  }

  /** Waits for a showing dialog with the given title and returns it. */
  public static Dialog waitForDialog(String title) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
          return (Dialog) w;
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog titled " + title);
  }

  /** Waits for the dialog to close. */
  public static void waitClosed(Window dialog) throws Exception {
    for (int i = 0; i < 100 && dialog.isShowing(); i++)
      Thread.sleep(100);
    onEdt(() -> null);
  }

  /** Returns the first button below the container whose text is the given one. */
  public static AbstractButton button(Container container, String text) throws Exception {
    return onEdt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
  }

  /** Returns the first component below the container of the given type that the test accepts. */
  public static <T extends Component> T find(Container container, Class<T> type,
      java.util.function.Predicate<T> test) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c) && test.test(type.cast(c)))
        return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container) c, type, test);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Presses the dialog's button with the given text and waits for the dialog to close. */
  public static void answer(String title, String buttonText) throws Exception {
    Dialog d = waitForDialog(title);
    AbstractButton b = button(d, buttonText);
    if (b == null)
      throw new AssertionError("no button " + buttonText + " in " + title);
    clickLater(b);
    waitClosed(d);
  }

  /** Opens a new roadbook with File > New and returns its frame. */
  public static RBInternalFrame newDocument() throws Exception {
    click(menuItem("MenuBar_20"));
    return onEdt(() -> window.getSelectedEditor());
  }

  /** Closes every open roadbook without saving it. */
  public static void closeAllDocuments() throws Exception {
    onEdt(() -> {
      for (javax.swing.JInternalFrame f : window.getDesktopPane().getAllFrames()) {
        if (f instanceof RBInternalFrame)
          ((RBInternalFrame) f).setModified(false);
        f.dispose();
      }
      return null;
    });
  }
}
