/*
 * Static facade over the timber.log.Logger forest. plant installs a DebugTree and a file-backed
 * ReleaseTree once, guarded by the initialized flag. reset uproots every tree and clears that
 * flag, so plant can run again. The error, warn, debug, verbose and wtf overloads forward to
 * timber, setting the tag first when one is given, so every planted tree sees them; info instead
 * writes an INFO line straight to the file tree. minLevel is shared with ReleaseTree, whose
 * isLoggable compares each priority against it.
 */
package com.synevel.logger;

import android.util.Log;

import timber.log.DebugTree;
import timber.log.FileLoggingTree;

public class Logger{

    /**
     * Read by ReleaseTree.isLoggable on every message; at the default VERBOSE, every priority from
     * VERBOSE to ASSERT reaches the file.
     */
    static int minLevel = Log.VERBOSE;
    static int logLevel = minLevel;

    /**
     * Guards plant so that a second call adds no duplicate trees; only reset clears it.
     */
    private static boolean initialized = false;
    private static FileLoggingTree tree;
    private static DebugTree debugTree;


    /**
     * Uproot all and set the initialized flag to false.
     */
    public static void reset(){
        // Clearing tree makes the next info call search the forest again instead of writing to a
        // tree that was just uprooted.
        tree = null;
        debugTree = null;
        timber.log.Logger.uprootAll();
        initialized = false;
    }

    public static void error(final String tag, final String message, final Object... args){
        timber.log.Logger.tag(tag).error(message, args);
    }

    public static void wtf(final String tag, final String message, final Object... args){
        timber.log.Logger.tag(tag).wtf(message, args);
    }

    /**
     * Passes null as minOldLogFiles, leaving its handling to the FileLoggingTree constructor.
     */
    public static void plant(final String logFilesDirPath){
        plant(null, logFilesDirPath);
    }

    public static void setMinLevel(int minLevel){
        Logger.minLevel = minLevel;
    }

    public static void error(final String message, final Object... args){
        timber.log.Logger.error(message, args);
    }

    public static void wtf(final String message, final Object... args){
        timber.log.Logger.wtf(message, args);
    }

    /**
     * Calling this method multiple times has no effect.
     */
    public static void plant(final Integer minOldLogFiles, final String logFilesDirPath){
        if(initialized){
            return;
        }

        // Set before planting, so any later call returns at the check above.
        initialized = true;

        // add debugTree
        debugTree = new DebugTree();
        timber.log.Logger.plant(debugTree);

        // add ReleaseTree
        tree = new ReleaseTree(minOldLogFiles, logFilesDirPath);
        timber.log.Logger.plant(tree);

    }

    public static void info(final String message){
        // look up the planted file tree lazily
        if(tree == null){
            // After reset, or if the tree was planted outside plant, the first FileLoggingTree in the forest
            // is cached. If there is none, the message is dropped.
            for(timber.log.Logger.Tree tree : timber.log.Logger.listTrees()){
                if(tree instanceof FileLoggingTree){
                    Logger.tree = (FileLoggingTree) tree;
                    break;
                }
            }
        }

        if(tree != null){
            tree.writeLine(Log.INFO, message);
        }
    }

    public static void warn(final String tag, final String message, final Object... args){
        timber.log.Logger.tag(tag).warn(message, args);
    }

    public static void warn(final String message, final Object... args){
        timber.log.Logger.warn(message, args);
    }

    public static void setLogLevel(int level){
        logLevel = level;
    }

    public static void verbose(final String tag, final String message, final Object... args){
        timber.log.Logger.tag(tag).verbose(message, args);
    }

    public static void verbose(final String message, final Object... args){
        timber.log.Logger.verbose(message, args);
    }

    public static void debug(final Throwable t){
        timber.log.Logger.debug(t);
    }

    public static void verbose(final Throwable t){
        timber.log.Logger.verbose(t);
    }

    public static void debug(final String tag, final String message, final Object... args){
        timber.log.Logger.tag(tag).debug(message, args);
    }

    public static void debug(final String message, final Object... args){
        timber.log.Logger.debug(message, args);
    }
}
