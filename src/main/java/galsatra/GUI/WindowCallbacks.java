package galsatra.GUI;

import javax.swing.JOptionPane;

import galsatra.core.EventHandler;

/**
 * Inner "callback" class. Creates simple default callbacks for the window to handle.
 *
 */
final class WindowCallbacks extends EventHandler
	{
	/** The enclosing callback object. */
	final Runnable outer;
	/** Parent window frame. */
	private final MainFrame parentWindow;


	/**
	 * Default constructor.
	 * @param outer The enclosing callback object.
	 * @param parent Parent GalsaTraWindow.
	 */
	WindowCallbacks(Runnable outer, MainFrame parent)
		{
		super();
			this.outer = outer;
		this.parentWindow = parent;
		}


	/**
	 * Called when the print operation is done.
	 */
	@Override
	public final void execute()
		{
		// Reaches the frame through parentWindow, the MainFrame that started the print job.
		parentWindow.finishPrint();
		}


	/**
	 * Show an error message over the parent window.
	 */
	@Override
	public final void notifyChange(String msg, String title)
		{
		// The error dialog is modal and centred over parentWindow.
		JOptionPane.showMessageDialog(parentWindow, msg, title, JOptionPane.ERROR_MESSAGE);
		}
	}
