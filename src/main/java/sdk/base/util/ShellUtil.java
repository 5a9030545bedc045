package sdk.base.util;

import java.io.InputStream;

/**
 * Runs a command (no shell) and waits for it; returns its exit code, -1 when it can't run.
 */
public class ShellUtil {
    public static int exec(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[8192];
            while (in.read(buf) != -1) {
                // discard output so the child never blocks on a full pipe
            }
            in.close();
            return process.waitFor();
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            return -1;
        }
    }
}
