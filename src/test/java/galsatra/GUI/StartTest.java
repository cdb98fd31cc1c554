package galsatra.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.Test;

/** The program starts as GalsaTra.main does and shows its whole main window. */
public class StartTest {

  @Test
  public void mainWindowShowsMenusToolbarAndSideTabs() throws Exception {
    MainFrame window = MainWindowFixture.start();
    assertNotNull(window);
    JMenuBar bar = window.getJMenuBar();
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
}
