package timber.log;

import android.util.Log;

/** Writes every log call to logcat, under its tag. */
public class DebugTree extends Logger.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? "Logger" : tag, message);
    }
}
