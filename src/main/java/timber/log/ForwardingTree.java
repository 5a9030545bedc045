/*
 * A Tree that forwards each logging call to every tree currently planted in Logger, so Logger's
 * static methods and the tree returned by Logger.tag reach all of them. Each method first copies
 * the volatile Logger.trees reference into a local. One call therefore works over a single
 * snapshot, even if trees are planted or removed while it runs.
 */
package timber.log;

import timber.log.Logger.Tree;

final class ForwardingTree extends Tree {

    @Override
    public void debug(String message, Object... args) {
        Tree[] forest = Logger.trees;
        // Each receiving tree pops its own thread-local tag, so a tag set through Logger.tag is
        // used by this one call only.
        for (Tree tree : forest) tree.debug(message, args);
    }

    @Override
    public void warn(Throwable t) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.warn(t);
    }

    @Override
    public void debug(Throwable t) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.debug(t);
    }

    @Override
    public void verbose(Throwable t) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.verbose(t);
    }

    @Override
    public void wtf(String message, Object... args) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.wtf(message, args);
    }

    @Override
    public void info(String message, Object... args) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.info(message, args);
    }

    @Override
    public void verbose(String message, Object... args) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.verbose(message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.warn(message, args);
    }

    @Override
    public void error(Throwable t) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.error(t);
    }

    @Override
    public void error(String message, Object... args) {
        Tree[] forest = Logger.trees;
        for (Tree tree : forest) tree.error(message, args);
    }
    //此方法不会被调用
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
       // Every public entry point is overridden to forward, so prepareLog never runs on this tree;
       // reaching log means an override was not added.
       throw new AssertionError("Missing override for log method.");
    }
}
