/*
 * Appends log text to one file per calendar day on the Looper thread it is given. Each message's
 * obj is a finished string. handleMessage asks openLogFile for the current day's file, which
 * creates the directory and file as needed, then opens a FileWriter in append mode, writes the
 * text and closes the writer. The day is tracked as a numeric key, so the file name is rebuilt
 * only when the day changes. Files in the directory that are older than maxAgeMillis by
 * last-modified time are deleted once, when the handler is built.
 */
package timber.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 磁盘文件日志输出
 */
public class DiskLogWriteHandler extends Handler {

    private final String logDir;
    private final Integer maxAgeMillis;

    private final Calendar calendar;
    private final SimpleDateFormat dateFormat;
    private String fileName;

    /**
     * Day key is year * 1000 + day of year, so day 45 gives year*1000 + 45; day of year never
     * reaches 1000, so keys for different days never match.
     */
    private long lastDay;

    /**
     * A null cal or dateFormat is replaced by a new one. A passed-in cal or dateFormat is copied,
     * and the copy's pattern is overwritten. maxAgeMillis must be non-null, because it is unboxed
     * when files are checked.
     */
    public DiskLogWriteHandler(Looper looper, String logDir, Integer maxAgeMillis,
                               Calendar cal, SimpleDateFormat dateFormat) {
        super(looper);
        if(cal == null) this.calendar = Calendar.getInstance();
        else this.calendar = (Calendar) cal.clone();
        if (dateFormat == null) {
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        } else {
            this.dateFormat = (SimpleDateFormat) dateFormat.clone();
            // The copy keeps the caller's pattern until the day pattern is set here; it is set again
            // before each rename.
            this.dateFormat.applyPattern("yyyy-MM-dd");
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        this.fileName = this.dateFormat.format(calendar.getTime()) + ".log";
        this.lastDay = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
        this.logDir = logDir;
        this.maxAgeMillis = maxAgeMillis;
        deleteExpiredFiles();
    }


    private void write(FileWriter writer, String log) throws IOException {
        writer.append(log);
    }

    /**
     * Returns null when logDir is empty, the directory cannot be made, or the file cannot be
     * created; handleMessage then drops the message.
     */
    private File openLogFile() {
        if (TextUtils.isEmpty(logDir)) return null;
        File file = null;

        File dirFile = new File(logDir);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) return null;
        }

        calendar.setTimeInMillis(System.currentTimeMillis());
        long day = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
        // On a new day the name switches to that day's file, and earlier files are left as they
        // are.
        if (day != lastDay) {
            dateFormat.applyPattern("yyyy-MM-dd");
            this.fileName = this.dateFormat.format(calendar.getTime()) + ".log";
            this.lastDay = day;
        }
        file = new File(logDir, fileName);

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Log.e("DiskLogWriteHandler", "create log file failed !");
                    file = null;
                }
            } catch (IOException e) {
                Log.e("DiskLogWriteHandler", "create log file failed !");
                e.printStackTrace();
                file = null;
            }

        }
        return file;
    }

    @Override
    public void handleMessage(Message msg) {
        String log = (String) msg.obj;

        File file = openLogFile();
        if (file == null) return;

        FileWriter writer = null;
        try {
            // Opening, writing and closing for each message keeps no file handle open between
            // messages, so a change of day needs no separate close step.
            writer = new FileWriter(file, true);
            write(writer, log);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteExpiredFiles() {
        if (TextUtils.isEmpty(logDir)) return;
        File dirFile = new File(logDir);
        if (!dirFile.exists()) return;
        File[] files = dirFile.listFiles();
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File f : files) {
            // Example: with maxAgeMillis 864000000 (ten days), a file last modified eleven days
            // ago has age 950400000, which is greater, so it is deleted. Every file in the
            // directory is checked, not only .log files.
            if (now - f.lastModified() > maxAgeMillis) {
                if (!f.delete()) {
                    Log.w("DiskLogWriteHandler", "delete log file " + f.getAbsolutePath() + " failed !");
                }
            }
        }
    }
}
