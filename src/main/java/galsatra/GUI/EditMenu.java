package galsatra.GUI;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;

import galsatra.core.AppLogger;

/**
 * The Edit menu. Item enablement is recomputed from focus and clipboard each time the popup is
 * shown or hidden.
 */
final class EditMenu extends JMenu {
    private ImageIcon cutIcon = ToolbarIcons.cutIcon;
    private ImageIcon copyIcon = ToolbarIcons.copyIcon;
    private ImageIcon pasteIcon = ToolbarIcons.pasteIcon;
    private JMenuItem cutItem = new JMenuItem();
    private JMenuItem copyItem = new JMenuItem();
    private JMenuItem pasteItem = new JMenuItem();
    private JMenuItem boldItem = new JMenuItem();
    private JMenuItem italicItem = new JMenuItem();
    private JMenuItem underlineItem = new JMenuItem();

    // Constructor
    public EditMenu() 
    {
        try 
        {
            this.init();
        }
        catch (Exception e) 
        {
            AppLogger.logError("Error initializing JEditMenu", e);
        }

    }

    // Initialization method
    private void init() throws Exception {
        // Set menu text and mnemonic
        this.setText(Messages.getString("EditMenu_1"));
        this.setMnemonic(Messages.getString("EditMenu_single_char_1").charAt(0));

        // Set cut menu item action, mnemonic, text, and accelerator
        this.cutItem.setAction(new DefaultEditorKit.CutAction());
        this.cutItem.setMnemonic(Messages.getString("EditMenu_single_char_2").charAt(0));
        this.cutItem.setText(Messages.getString("EditMenu_2"));
        // Key codes 88, 67 and 86 are X, C and V, pressed with Ctrl.
        this.cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));


        // Set copy menu item action, mnemonic, text, and accelerator
        this.copyItem.setAction(new DefaultEditorKit.CopyAction());
        this.copyItem.setMnemonic(Messages.getString("EditMenu_single_char_3").charAt(0));
        this.copyItem.setText(Messages.getString("EditMenu_3"));
        this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));

        // Set paste menu item action, mnemonic, text, and accelerator
        this.pasteItem.setAction(new DefaultEditorKit.PasteAction());
        this.pasteItem.setMnemonic(Messages.getString("EditMenu_single_char_4").charAt(0));
        this.pasteItem.setText(Messages.getString("EditMenu_4"));
        this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false));

        // Set menu item icons
        this.cutItem.setIcon(this.cutIcon);
        this.copyItem.setIcon(this.copyIcon);
        this.pasteItem.setIcon(this.pasteIcon);

        // Set bold menu item action, text, and mnemonic
        this.boldItem.setAction(new StyledEditorKit.BoldAction());
        this.boldItem.setText(Messages.getString("EditMenu_5"));
        this.boldItem.setMnemonic(Messages.getString("EditMenu_single_char_5").charAt(0));

        // Set italic menu item action, text, and mnemonic
        this.italicItem.setAction(new StyledEditorKit.ItalicAction());
        this.italicItem.setText(Messages.getString("EditMenu_6"));
        this.italicItem.setMnemonic(Messages.getString("EditMenu_single_char_6").charAt(0));

        // Set underline menu item action, text, and mnemonic
        this.underlineItem.setAction(new StyledEditorKit.UnderlineAction());
        this.underlineItem.setText(Messages.getString("EditMenu_7"));
        this.underlineItem.setMnemonic(Messages.getString("EditMenu_single_char_7").charAt(0));

        // Add menu items to the menu
        this.add(this.cutItem);
        this.add(this.copyItem);
        this.add(this.pasteItem);

        return;
    }

    // Overriding method to show/hide the popup menu 
    @Override
    public final void setPopupMenuVisible(boolean b) 
    {
        // Disable the copy, cut, and paste items by default
        this.copyItem.setEnabled(false);
        this.cutItem.setEnabled(false);
        this.pasteItem.setEnabled(false);

        // Get the current focus owner
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (c instanceof JTextComponent) {
            // If the focus owner is a text component
            JTextComponent text = (JTextComponent)c;
            // Check if there is any selected text
            if (text.getSelectedText() != null) 
            {
                // Enable the copy and cut items
                this.copyItem.setEnabled(true);
                this.cutItem.setEnabled(true);
            }

            // Paste is enabled only when the clipboard holds text. An empty clipboard (null
            // contents), non-text contents, a headless environment or a read error leave it
            // disabled.
            try {
                // Get the transferable data from the system clipboard
                Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
                // Get the string data from the transferable
                String d = (t == null) ? null : (String)t.getTransferData(DataFlavor.stringFlavor);
                // Check if there is any data
                if (d != null) 
                {
                    // Enable the paste item
                    this.pasteItem.setEnabled(true);
                }
            }
            catch (HeadlessException e) 
            {
            }
            catch (UnsupportedFlavorException e) 
            {
            }
            catch (IOException e) 
            {
            }
        }

        // Call the super method
        super.setPopupMenuVisible(b);
    }
}
