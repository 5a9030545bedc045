/*
 * Static front end for a set of planted Tree objects. Each static logging call goes through one
 * ForwardingTree, which sends it to every planted tree, and each tree then filters, formats and
 * writes it in its own log method. Planted trees live in a list guarded by that list's lock. Every
 * change republishes them as a new array in the volatile trees field, so logging reads the array
 * without locking. A tag set through tag applies to the next call made on the same thread.
 */
package timber.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Logger {


    private static final Tree[] EMPTY_TREES = new Tree[0];

    private static final List<Tree> plantedTrees = new ArrayList<>();

    /**
     * Replaced rather than changed in place, so readers holding an older array are not affected by
     * plant or uprootAll.
     */
    static volatile Tree[] trees = EMPTY_TREES;

    private static final Tree forest = new ForwardingTree();

    public static void debug(String message, Object... args) {
        forest.debug(message, args);
    }

    public static void warn(Throwable t) {
        forest.warn(t);
    }

    public static void debug(Throwable t) {
        forest.debug(t);
    }

    public static void verbose(Throwable t) {
        forest.verbose(t);
    }

    public static void wtf(String message, Object... args) {
        forest.wtf(message, args);
    }

    public static void info(String message, Object... args) {
        forest.info(message, args);
    }

    public static void verbose(String message, Object... args) {
        forest.verbose(message, args);
    }

    public static void warn(String message, Object... args) {
        forest.warn(message, args);
    }

    public static void error(Throwable t) {
        forest.error(t);
    }

    public static void error(String message, Object... args) {
        forest.error(message, args);
    }

    /** Set a tag on every planted tree for the next logging call on this thread. */
    public static Tree tag(String tag) {
        for (Tree tree : trees) {
            tree.tag.set(tag);
        }
        // Returning the forwarding tree lets callers chain the logging call, as in
        // tag("Net").debug(...).
        return forest;
    }

    /** Remove all planted trees. */
    public static void uprootAll() {
        synchronized (plantedTrees) {
            plantedTrees.clear();
            trees = EMPTY_TREES;
        }
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Planting the forwarding tree would make it forward to itself.
        if (tree == forest) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (plantedTrees) {
            plantedTrees.add(tree);
            trees = plantedTrees.toArray(new Tree[plantedTrees.size()]);
        }
    }

    public static List<Tree> listTrees() {
        synchronized (plantedTrees) {
            // Returns a copy, so later plant or uprootAll calls do not change the returned list.
            return Collections.unmodifiableList(new ArrayList<>(plantedTrees));
        }
    }

  abstract public static class Tree {

        final ThreadLocal<String> tag = new ThreadLocal<>();

        /**
         * Reads and clears the tag so it applies to exactly one call; returns null when no tag was
         * set.
         */
        String popTag() {
            String tag = this.tag.get();
            if (tag != null) this.tag.remove();
            return tag;
        }


        public void error(Throwable t) {
            prepareLog(Log.ERROR, t, null);
        }

        protected String formatMessage(String message, Object[] args) {
            // Called only when there are arguments, so a message that contains % but has no
            // arguments is left as it is.
            return String.format(message, args);
        }


        public void info(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }


        public void verbose(String message, Object... args) {
            prepareLog(Log.VERBOSE, null, message, args);
        }

        public void warn(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }


        private String stackTraceToString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }


        public void error(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }


        public void debug(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void warn(Throwable t) {
            prepareLog(Log.WARN, t, null);
        }

        public void debug(Throwable t) {
            prepareLog(Log.DEBUG, t, null);
        }

        public void verbose(Throwable t) {
            prepareLog(Log.VERBOSE, t, null);
        }

        public void wtf(String message, Object... args) {
            prepareLog(Log.ASSERT, null, message, args);
        }

        /**
         * Subclasses override this to filter by tag and priority; the default defers to
         * isLoggable(priority), which accepts every priority.
         */
        protected boolean isLoggable(String tag, int priority) {
            return isLoggable(priority);
        }

        @Deprecated
        protected boolean isLoggable(int priority) {
            return true;
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            // The tag is popped before the loggability check, so a call that is filtered out still
            // clears it.
            String tag = popTag();
            if (!isLoggable(tag, priority)) {
                return;
            }
            if (message != null && message.length() == 0) {
                message = null;
            }

            // Example: error("Failed %d", 3) becomes "Failed 3"; error(ex) logs only the stack
            // trace; a null or empty message with no throwable logs nothing.
            if (message == null) {
                if (t == null) {
                    return;
                }
                message = stackTraceToString(t);
            } else {
                if (args.length > 0) {
                    message = formatMessage(message, args);
                }
                // When there is a message, the stack trace follows it on a new line.
                if (t != null) {
                    message += "\n" + stackTraceToString(t);
                }
            }
            log(priority, tag, message, t);
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
