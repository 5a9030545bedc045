package sdk.base.util;

/**
 * Runs a command (no shell) and waits for it; returns its exit code, -1 when it can't run.
 */
public class ShellUtil {
    public static int exec(String[] command) {
        try {
            return new ProcessBuilder(command).redirectErrorStream(true).start().waitFor();
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            return -1;
        }
    }
}
