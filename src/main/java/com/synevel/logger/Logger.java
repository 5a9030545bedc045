package com.synevel.logger;

import android.util.Log;

import timber.log.Timber;
import timber.log.b_2;
import timber.log.c_2;

public class Logger{

    /**
     * logLevel copies this value once, at class load; later setMinLevel calls do not change
     * logLevel.
     */
    static int minLevel = Log.VERBOSE;
    static int logLevel = minLevel;

    /**
     * Guards plant; only reset clears it.
     */
    private static boolean initialized = false;
    private static c_2 tree;
    private static b_2 debugTree;


    /**
     * Uproot all and set the initialized flag to false.
     */
    public static void reset(){
        tree = null;
        debugTree = null;
        // Removes every tree in Timber's forest, including trees not planted here. Clearing the
        // flag lets plant run again.
        Timber.uprootAll();
        initialized = false;
    }

    public static void error(final String tag, final String message, final Object... args){
        Timber.tag(tag).e(message, args);
    }

    public static void wtf(final String tag, final String message, final Object... args){
        Timber.tag(tag).f(message, args);
    }

    public static void plant(final String logFilesDirPath){
        // A null minOldLogFiles is passed through to ReleaseTree as is.
        plant(null, logFilesDirPath);
    }

    public static void setMinLevel(int minLevel){
        Logger.minLevel = minLevel;
    }

    public static void error(final String message, final Object... args){
        Timber.d(message, args);
    }

    public static void wtf(final String message, final Object... args){
        Timber.e(message, args);
    }

    /**
     * Calling this method multiple times has no effect.
     */
    public static void plant(final Integer minOldLogFiles, final String logFilesDirPath){
        if(initialized){
            return;
        }

        // Set before planting. Any later call, even with a different directory, is ignored until
        // reset.
        initialized = true;

        // add adminPasswordPositiveListener
        Timber.plant(new AdminPasswordPositiveListener());

        // add ReleaseTree
        tree = new ReleaseTree(minOldLogFiles, logFilesDirPath);
        Timber.plant(tree);

    }

    public static void info(final String message){
        // look up the planted file tree lazily
        if(tree == null){
            // After reset, or if the tree was planted outside plant, the first c_2 in the forest
            // is cached. If there is none, the message is dropped.
            for(Timber.Tree tree : Timber.forest()){
                if(tree instanceof c_2){
                    Logger.tree = (c_2) tree;
                    break;
                }
            }
        }

        if(tree != null){
            tree.a(Log.INFO, message);
        }
    }

    public static void warn(final String tag, final String message, final Object... args){
        Timber.tag(tag).d(message, args);
    }

    public static void warn(final String message, final Object... args){
        Timber.c(message, args);
    }

    public static void setLogLevel(int level){
        logLevel = level;
    }

    public static void verbose(final String tag, final String message, final Object... args){
        Timber.tag(tag).a(message, args);
    }

    public static void verbose(final String message, final Object... args){
        Timber.a(message, args);
    }

    public static void debug(final Throwable t){
        Timber.b(t);
    }

    public static void verbose(final Throwable t){
        Timber.a(t);
    }

    public static void debug(final String tag, final String message, final Object... args){
        Timber.tag(tag).b(message, args);
    }

    public static void debug(final String message, final Object... args){
        Timber.b(message, args);
    }
}
