/*
 * Runs a command through Runtime.exec and returns its stderr, then a newline, then its stdout, as
 * one string. It returns null if starting, reading or waiting throws.
 */
package com.syviza.libeasinote.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShellUtils {

    public static String execCommand(String cmd) {
        InputStream inStream = null;
        InputStream errStream = null;
        String result = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Process process = Runtime.getRuntime().exec(cmd);
            // Both pipes are drained while the command runs (stdout on a thread of its own), so
            // one that fills its pipe never waits for a reader.
            ByteArrayOutputStream stdout = new ByteArrayOutputStream();
            inStream = process.getInputStream();
            final InputStream in = inStream;
            Thread stdoutReader = new Thread(() -> {
                try {
                    int inData;
                    while ((inData = in.read()) != -1) {
                        stdout.write(inData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            stdoutReader.start();
            errStream = process.getErrorStream();
            int errData;
            while ((errData = errStream.read()) != -1) {
                outStream.write(errData);
            }
            // The newline always separates the two streams, so a command writing only "ok" to
            // stdout returns a newline followed by "ok".
            outStream.write('\n');
            // stdout may be appended only after its reader thread has finished filling its buffer.
            stdoutReader.join();
            stdout.writeTo(outStream);
            process.waitFor();
            byte[] response = outStream.toByteArray();
            // Decodes the bytes with the platform's default charset.
            result = new String(response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errStream != null)
                    errStream.close();
                if (inStream != null)
                    inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
