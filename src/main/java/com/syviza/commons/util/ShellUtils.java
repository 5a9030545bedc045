package com.syviza.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

/**
 * Runs a command in "sh" (or "su" for root) and collects its exit code and output.
 */
public class ShellUtils {

    /**
     * True when a root shell can run a command.
     */
    public static boolean checkRootPermission() {
        return execCommand("echo root", true, false).result == 0;
    }

    /**
     * Runs command; with isNeedResultMsg the stdout/stderr text is kept in the result.
     * result is -1 when the shell can't be started.
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        int result = -1;
        String successMsg = null;
        String errorMsg = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write((command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();
            // stderr is read on a thread of its own while stdout is read, so neither pipe fills up.
            final InputStream errStream = process.getErrorStream();
            FutureTask<String> errReader = new FutureTask<>(() -> read(errStream));
            new Thread(errReader).start();
            String out = read(process.getInputStream());
            String err = errReader.get();
            result = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = out;
                errorMsg = err;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg, errorMsg);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    public static class CommandResult {
        public final int result;
        public final String successMsg;
        public final String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
