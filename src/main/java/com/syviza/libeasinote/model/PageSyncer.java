/*
 * Writes pages of a note board to per-page files on disk and keeps those files numbered in step.
 * syncCurrent queues a task that serializes the current page's slide to XML, saves the board's
 * reference and board data, marks the page synced, writes any slide files still missing, and, for
 * a page that is still current, computes its MD5 and runs the shell sync command. copyPages and
 * deletePage move or remove a page's slide, PNG and JPG files together. The queue and executor are
 * static, so all PageSyncer instances share one worker thread and run tasks in submission order.
 */
package com.syviza.libeasinote.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syviza.easinoteio.NoteBoard;
import com.syviza.easinoteio.util.FileUtils2;
import com.syviza.libeasinote.util.BoardConfig;
import com.syviza.libeasinote.util.ShellUtils;
import com.synevel.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageSyncer {
    private static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * With zero core threads and an unbounded queue, the pool starts one worker when needed and
     * never more, so file tasks cannot race each other; an idle worker ends after 60 seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0, 1, 60, TimeUnit.SECONDS, taskQueue, Executors.defaultThreadFactory());
    /**
     * Package-private so SyncHandler can check it; null until setDataSource is called, and
     * syncCurrent needs it set.
     */
    PageProvider dataSource;

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Bound to the main looper, so its messages are handled on the main thread.
     */
    private Handler handler = new SyncHandler(this, Looper.getMainLooper());

    private void validatePath(String path) {
        if (path != null && !path.isEmpty()) {
        }
    }

    private void validateName(String name) {
        if (name != null && !name.isEmpty()) {
        }
    }

    private String getSlidePath(int index) {
        // Zero-based with no padding: index 3 gives Slide_3.xml, index 12 gives Slide_12.xml.
        return BoardConfig.SLIDES_DIR + File.separator + "Slide_" +
                String.format("%1d", index) + ".xml";
    }

    private String getPngPath(int index) {
        // One-based and padded to two digits: index 0 gives 01.png, index 11 gives 12.png, index
        // 123 gives 124.png.
        return BoardConfig.IMAGES_DIR + File.separator
                + String.format("%02d", index + 1) + ".png";
    }

    private String getJpgPath(int index) {
        // Same numbering as the PNG path, so index 0 gives 01.jpg in the JPG folder.
        return BoardConfig.JPG_IMAGES_DIR + File.separator
                + String.format("%02d", index + 1) + ".jpg";
    }

    public void setDataSource(PageProvider provider) {
        dataSource = provider;
    }

    /**
     * Removes the three files for one index directly on the calling thread, not through the
     * executor; later pages keep their numbers.
     */
    public void deletePage(int index) {
        FileUtils2.delete(getPngPath(index));
        FileUtils2.delete(getSlidePath(index));
        FileUtils2.delete(getJpgPath(index));
    }

    public void copyPages(int fromIndex, int toIndex) {
        // Each task renames index i onto i - 1; e.g. copyPages(3, 5) queues 3 to 2, 4 to 3, then 5
        // to 4. Ascending order and the single worker mean each slot is vacated before the next
        // page moves into it. Nothing runs when fromIndex > toIndex.
        for (int index = fromIndex; index <= toIndex; index++) {
            copyPagesAsync(index, index - 1);
        }
    }

    public void syncCurrent() {
        // The index is read now, on the calling thread, and the task syncs that page even if the
        // current page changes before it runs.
        int index = dataSource.getCurrentPageIndex();
        new SyncPageTask(index).executeOnExecutor(executor);
    }

    private void copyPagesAsync(int fromIndex, int toIndex) {
        new CopyPagesTask(fromIndex, toIndex).executeOnExecutor(executor);
    }

    private class CopyPagesTask extends AsyncTask<Void, Void, Void> {
        private int fromIndex;
        private int toIndex;

        CopyPagesTask(int fromIndex, int toIndex) {
            this.fromIndex = fromIndex;
            this.toIndex = toIndex;
        }

        @Override
        protected Void doInBackground(Void... params) {
            FileUtils2.rename(getPngPath(fromIndex), getPngPath(toIndex));
            FileUtils2.rename(getSlidePath(fromIndex), getSlidePath(toIndex));
            FileUtils2.rename(getJpgPath(fromIndex), getJpgPath(toIndex));
            return null;
        }
    }

    private class SyncPageTask extends AsyncTask<Void, Void, Void> {
        private int pageIndex;

        SyncPageTask(int index) {
            pageIndex = index;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (dataSource != null) {
                Page page = dataSource.getPage(pageIndex);
                // A synced page counts as already written and is skipped; the flag is set once
                // writing is done.
                if (page != null && !page.isSynced()) {
                    // With no page store nothing is written, but the page is still marked synced
                    // below and later syncs skip it.
                    NoteBoard pageStore = dataSource.getPageStore();
                    if (pageStore != null) {
                        pageStore.serializeSlideToXmlFile(pageIndex,
                                getSlidePath(pageIndex));
                        pageStore.saveReference(BoardConfig.DATA_DIR);
                        pageStore.saveBoard(BoardConfig.DATA_DIR);
                    }

                    page.setSynced(true);

                    // Walks every slide of the store and writes any slide file not on disk, such
                    // as one removed by deletePage; each such write also saves reference and board
                    // data again.
                    int resultLen = pageStore != null ? pageStore.getSlides().size() : 0;
                    for(int tmpI = 0; tmpI<resultLen; ++tmpI) {
                        String localTarget = getSlidePath(tmpI);
                        File file = new File(localTarget);

                        if(!file.exists() && pageStore!=null) {
                            pageStore.serializeSlideToXmlFile(tmpI, localTarget);
                            pageStore.saveReference(BoardConfig.DATA_DIR);
                            pageStore.saveBoard(BoardConfig.DATA_DIR);
                        }
                    }

                    // Checked again at run time: if the current page changed while the task
                    // waited, the checksum and flush are skipped.
                    if (pageIndex == dataSource.getCurrentPageIndex()) {
                        // The logged time spans the MD5 pass and the shell sync command, which
                        // flushes file system buffers to storage.
                        long start = System.currentTimeMillis();
                        String pathname = getSlidePath(pageIndex);
                        String md5 = fileMd5(pathname);
                        validatePath(pathname);
                        validateName(md5);
                        // 同步
                        Log.d("Sync", "result:" + ShellUtils.execCommand("sync") + " time:"
                                + (System.currentTimeMillis() - start));
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns an empty string when the file is missing or reading fails, so callers never see the
     * IOException.
     */
    private static String fileMd5(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                return computeFileMd5(file);
            } catch (IOException e) {
                Logger.debug(e);
            }
        }

        return "";
    }

    private static String computeFileMd5(File file) throws IOException {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // Reads the file in 4096-byte chunks, so large slides are not held in memory at once;
            // read returns -1 at the end, which ends the loop.
            byte[] buffer = new byte[4096];
            int length = -1;
            while ((length = fis.read(buffer)) >= 0) {
                md.update(buffer, 0, length);
            }
            byte[] bytes = md.digest();
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.verbose(e);
        } finally {
            // Closed in finally, so the stream is released both on success and on errors.
            if (fis != null) {
                fis.close();
            }
        }
        // Reached only when MD5 is unavailable, giving an empty string.
        return "";
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns negative bytes into 0 to 255, e.g. -1 becomes 255, written FF; values
            // under 16 get a leading zero, so 10 becomes 0A and every byte yields two characters.
            int value = b & 0xFF;
            if (value < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(value).toUpperCase());
        }
        return builder.toString();
    }
}
