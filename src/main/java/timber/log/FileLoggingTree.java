/*
 * A logging tree that formats each entry on the calling thread and hands the finished line to a
 * DiskLogWriteHandler running on its own HandlerThread, so disk writes happen off the caller's
 * thread. The constructor sets the log directory and the age limit for old files before it starts
 * the worker, because the worker receives both when it is created.
 */
package timber.log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileLoggingTree extends BaseTree {

    private String logDirPath;

    private Integer maxAgeMillis;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private final Calendar calendar;

    private final SimpleDateFormat dateFormat;

    private final Handler handler;

    public FileLoggingTree(Integer maxAgeDay, String logDir) {
        logDirPath = "";
        maxAgeMillis = 864000000; // default 10 days
        if (TextUtils.isEmpty(logDir)) {
            logDirPath = defaultLogDir();
        } else {
            logDirPath = logDir;
        }
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        // Example: 30 days gives 2592000000, which is above Integer.MAX_VALUE, so the limit is
        // clamped to 2147483647 ms; null, zero or negative days keep the default.
        if (maxAgeDay != null && maxAgeDay>0) maxAgeMillis = (int) Math.min(maxAgeDay * 86400000L, Integer.MAX_VALUE);
        handler = startWorker();
    }

    /**
     * Falls back to a Logger folder on external storage. It returns an empty string if that fails,
     * and in that case the handler drops every message.
     */
    private String defaultLogDir() {
        String dir = "";
        try {
            File logFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Logger");
            logFolder.mkdirs();
            dir = logFolder.getAbsolutePath();
        }catch (Exception e) {
            Log.w("LoggerErr", "获取默认路径失败!!!");
            e.printStackTrace();
        }
        return dir;
    }

    private Handler startWorker() {
        // The thread is named after the log directory and started first, because getLooper returns
        // null for a thread that has not been started.
        HandlerThread handlerThread = new HandlerThread("Example.Logger." + logDirPath);
        handlerThread.start();
        // The handler works on its own copies of calendar and dateFormat.
        return new DiskLogWriteHandler(handlerThread.getLooper(), logDirPath, maxAgeMillis, calendar,  dateFormat);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();

        // Line layout: level name padded to seven characters, timestamp, TID with the thread id,
        // optional tag, the message and a line separator.
        builder.append(levelName(priority)).append(" ");

        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
        String mDateTime = "";
        try {
            mDateTime = dateFormat.format(calendar.getTime());
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("LoggerErr", "格式化时间失败");
        }
        if (!TextUtils.isEmpty(mDateTime)) builder.append(mDateTime);

        builder.append(" TID: "). append(android.os.Process.myTid());
        if (!TextUtils.isEmpty(tag)) {
            builder.append(" ").append(tag);
        }
        builder.append(" ").append(processMessage(message)).append(LINE_SEPARATOR);
        // The priority travels as the message's what field; the handler writes only obj.
        handler.sendMessage(handler.obtainMessage(priority, builder.toString()));
    }

    public void writeLine(int priority, String msgStr) {
        // Skips level, timestamp and tag: the text is written as given, plus a newline.
        handler.sendMessage(handler.obtainMessage(priority, msgStr + "\n"));
    }

    private String levelName(int priority) {
        switch (priority) {
            case Log.INFO:
                return "INFO   ";
            case Log.WARN:
                return "WARN   ";
            case Log.ERROR:
                return "ERROR  ";
            case Log.DEBUG:
                return "DEBUG  ";
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.ASSERT:
                return "ASSERT ";
        }
        return "UNKNOWN";
    }
}
