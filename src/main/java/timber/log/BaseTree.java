package timber.log;

import android.util.Log;

/**
 * Parent of the project's trees: logs the priorities up to {@link #maxPriority()} and hands the
 * message to {@link #log} through {@link #processMessage(String)}.
 */
public abstract class BaseTree extends Logger.Tree {

    /** Highest priority this tree logs. */
    protected int maxPriority() {
        return Log.ASSERT;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority <= maxPriority();
    }

    /** The text written for a message. */
    protected String processMessage(String message) {
        return message;
    }
}
