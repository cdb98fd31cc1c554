/*
 * Transparent panel that, once made visible, takes mouse events on itself and swallows every key
 * event whose source lies inside its parent, then lets both through again when hidden.
 * setVisible(true) registers a mouse listener on the panel and a key dispatcher with the current
 * focus manager, and setVisible(false) removes both, so the two calls are meant to be paired.
 */
package galsatra.GUI;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.FocusManager;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ModalBlocker extends JPanel {

  private KeyEventDispatcher keyDispatcher = new KeyEventDispatcher() {

    public boolean dispatchKeyEvent(final KeyEvent event) {

      final Component src = event.getComponent();

      // Only key events from components inside this panel's parent are consumed; returning true
      // ends dispatch for them, while false lets all other key events continue normally.
      if ((src != null) && SwingUtilities.isDescendingFrom(src, getParent())) {

        event.consume();

        return true;
      }

      return false;
    }
  };

  private MouseListener mouseBlocker = new MouseListener() {

    public void mouseClicked(final MouseEvent event) {

      event.consume();
    }

    public void mousePressed(final MouseEvent event) {

      event.consume();
    }

    public void mouseReleased(final MouseEvent event) {

      event.consume();
    }

    public void mouseEntered(final MouseEvent event) {

      event.consume();
    }

    public void mouseExited(final MouseEvent event) {

      event.consume();
    }
  };

  public ModalBlocker() {

    // Calls the superclass directly so construction does not register the listener and dispatcher;
    // the panel starts hidden and see-through.
    super.setVisible(false);

    super.setOpaque(false);
  }

  /**
   * Blocks or unblocks an application. A blocked application does not
   * react to all user inputs.
   * 
   * @param visible
   *          indicates whether application must be blocked or unblocked
   */
  @Override
  public void setVisible(final boolean visible) {

    if (visible) {

      addMouseListener(mouseBlocker);

      FocusManager.getCurrentManager().addKeyEventDispatcher(keyDispatcher);

    } else {

      removeMouseListener(mouseBlocker);

      FocusManager.getCurrentManager().removeKeyEventDispatcher(keyDispatcher);
    }

    super.setVisible(visible);
  }
}
