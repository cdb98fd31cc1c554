/*
 * Starts the program in two ways and checks each. One goes through MainWindowFixture and reads the
 * shown window's menu bar, toolbar and tab pane. The other runs the program as a separate Java
 * process in an empty temporary folder.
 */
package galsatra.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program starts as GalsaTra.main does and shows its whole main window. */
public class StartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mainWindowShowsMenusToolbarAndSideTabs() throws Exception {
    MainFrame window = MainWindowFixture.start();
    assertNotNull(window);
    JMenuBar bar = window.getJMenuBar();
    // The menu texts are read inside onEdt and handed back as one array.
    String[] menus = MainWindowFixture.onEdt(() -> {
      String[] texts = new String[bar.getMenuCount()];
      for (int i = 0; i < texts.length; i++)
        texts[i] = bar.getMenu(i).getText();
      return texts;
    });
    assertEquals(6, menus.length);
    for (String text : menus)
      assertTrue(text.length() > 0);
    assertNotNull(MainWindowFixture.find(window.getContentPane(), JToolBar.class, t -> true));
    JTabbedPane tabs = MainWindowFixture.find(window.getContentPane(), JTabbedPane.class,
        t -> t.getTabCount() == 3);
    assertEquals(Messages.getString("DrawPanel_1"), tabs.getTitleAt(0));
  }

  /** Where the lock file cannot be opened, no other instance can hold it: the program starts. */
  @Test
  public void startsInAFolderWhereTheLockFileCannotBeOpened() throws Exception {
    File dir = tmp.newFolder();
    // A directory with the lock file's name takes the place where the program would open its lock
    // file.
    new File(dir, "galsatra.lck").mkdir();
    // The child process uses the same java binary and class path as the test, with its working
    // directory in the temporary folder and its output written to out.txt there.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "galsatra.GalsaTra").directory(dir)
        .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
    try {
      // waitFor returns false when the process is still running after three seconds, which is what
      // the test expects; an early exit fails the test.
      assertFalse("exited as if a second instance ran", p.waitFor(3, TimeUnit.SECONDS));
    } finally {
      // The finally block stops and awaits the process, so it does not outlive the test.
      p.destroy();
      p.waitFor();
    }
  }
}
