/*
 * Abstract base whose subclasses supply an action for execute and a handler for a change message
 * with a title.
 */
package galsatra.core;

public abstract class EventHandler
{
    public EventHandler()
    {
    }

	public abstract void execute();

    
    public abstract void notifyChange(String msg, String title);
}
