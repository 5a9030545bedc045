package com.syviza.commons.util.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs to logcat and, once setLogFile has been called, appends each line to that file. The work runs
 * on one background thread, so lines keep their order.
 */
public class LogHelper {
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
	private static volatile String sLogFile;

	public static void setLogFile(String path) {
		sLogFile = path;
	}

	public static void v(String tag, Object... args) {
		sExecutor.execute(new VerboseLogTask(args, tag));
	}

	public static void d(String tag, Object... args) {
		sExecutor.execute(new DebugLogTask(args, tag));
	}

	public static void i(String tag, Object... args) {
		sExecutor.execute(new InfoLogTask(args, tag));
	}

	public static void w(String tag, Object... args) {
		sExecutor.execute(new WarnLogTask(args, tag));
	}

	public static void e(String tag, Object... args) {
		sExecutor.execute(new ErrorLogTask(args, tag));
	}

	/**
	 * The arguments joined by spaces; a Throwable is written with its stack trace.
	 */
	static String getThrowable(Object[] args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
		}
		return sb.toString();
	}

	static void writeLine(String line) {
		String path = sLogFile;
		if (path == null) return;
		try (FileWriter writer = new FileWriter(path, true)) {
			writer.write(line + "\n");
		} catch (IOException e) {
			Log.w("LogHelper", "writeLine: " + path, e);
		}
	}
}
