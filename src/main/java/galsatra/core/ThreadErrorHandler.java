package galsatra.core;

/**
 * Custom error handler that will log errors in threads that would otherwise
 * never be shown to the user. A thread's
 * UncaughtExceptionHandler is called when the thread terminates due to an
 * uncaught exception.
 *
 * @see java.lang.Thread.UncaughtExceptionHandler
 */
public final class ThreadErrorHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Name and ID identify the failed thread. logError adds the stack trace to the entry.
        AppLogger.logError("Error in thread: " + t.getName() + " with ID: " + t.getId(), e);
    }
}
