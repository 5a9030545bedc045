/*
 * Keeps the ordered list of pages, at most 20, and the current index, and mirrors each insert and
 * removal into a NoteBoard's slides. Switches and inserts pass through notifyPageSwitched, which
 * refreshes the left page's thumbnail before the PageListener unloads it and loads the new page.
 * After that come notifyCurrentPageChanged and updateState. When a progressDialog is set (for
 * inserts, also a pendingCallback), the change runs as an AsyncTask subclass: onPreExecute on the
 * calling thread starts progress, doInBackground switches under LOCK, and onPostExecute notifies
 * and dismisses. Otherwise the change runs synchronously. Thumbnails, image key maps and the
 * change flags are static and shared with Page.
 */
package com.syviza.libeasinote.model;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;

import com.syviza.easinoteio.NoteBoard;
import com.syviza.libeasinote.action.UndoStack;
import com.syviza.libeasinote.background.Element2;
import com.syviza.libeasinote.background.ImageElement;
import com.syviza.libeasinote.util.ListenableTask;

import java.util.ArrayList;
import java.util.HashMap;

public class PageManager {
    /**
     * Held around index switches and list inserts, both here and in the tasks' doInBackground.
     */
    public static final Object LOCK = new Object();
    /**
     * Raised by Page.invalidate, by page removal, and by inserts that leave more than one page;
     * needsRefresh is raised by the same calls and by every insert.
     */
    public static boolean modified = false;
    public static boolean needsRefresh = true;
    /**
     * Maps an image element's uid to its cache key; Page.copyMatchingImage reads it to share
     * bitmaps between images with the same key.
     */
    private static final HashMap<String, String> imageCacheKeys = new HashMap<>();
    private static final HashMap<String, Integer> textureIds = new HashMap<>();
    /**
     * Thumbnails keyed by page id and shared by all instances; evictThumbnail removes entries and
     * getThumbnail refills them.
     */
    private static LruCache<String, Bitmap> thumbnailCache = new BitmapLruCache(8388608);
    private boolean busy = false;
    /**
     * -1 until the first page is added; getCurrentPage clamps it into the list range.
     */
    protected int currentIndex = -1;
    private View progressView;
    protected Element2 defaultBackground;
    protected PageChangeListener pageChangeListener;
    /**
     * When set, beginLoading sends onFinished(true) to it instead of showing the dialog, and
     * dismissProgress sends onFinished(false).
     */
    private OnFinishedCallback pendingCallback;
    protected ArrayList<Page> pages;
    private PageProvider pageProvider;
    protected UndoStack undoStack;
    private PageStateListener pageStateListener;
    protected ProgressDialog progressDialog;
    private PageListener pageListener;
    protected AsyncTask runningTask;
    protected NoteBoard noteBoard;
    protected PageUpdateListener updateListener;

    /**
     * The list insert happens in onPreExecute on the calling thread, the switch in doInBackground,
     * and the notifications in onPostExecute.
     */
    private class AddPageTask extends ListenableTask<Object, Void, Page> {
        private int index;
        private Page page;

        AddPageTask(Page page, int index, ListenableTask.Callback2 callback2) {
            super(callback2);
            this.page = page;
            this.index = index;
        }

        @Override
        protected Page doInBackground(Object... objArr) {
            // With shouldUpdateList false nothing was inserted in onPreExecute, so the switch is
            // skipped and onPostExecute sends no page-change notices.
            if (!PageManager.this.shouldUpdateList()) {
                return null;
            }
            synchronized (PageManager.LOCK) {
                // taken before currentIndex moves so the listener can unload the page being left;
                // the insert in onPreExecute shifted a current index at or after this.index by one
                Page currentPage = PageManager.this.getPage(this.index <= PageManager.this.currentIndex
                        ? PageManager.this.currentIndex + 1 : PageManager.this.currentIndex);
                // Example: pages [A,B,C] with B current at 1 and X inserted at 1 become [A,X,B,C].
                // B is read from index 2, then X at index 1 becomes current.
                PageManager.this.currentIndex = this.index;
                PageManager.this.noteBoard.insertSlide(this.index, this.page.getPageData());
                PageManager.this.deselectPagesAfter(this.index);
                PageManager.this.notifyPageSwitched(currentPage, this.page);
            }
            return this.page;
        }

        @Override
        protected void onPostExecute(Page page) {
            if (page != null) {
                PageManager.this.notifyCurrentPageChanged(page);
                PageManager.this.updateState();
            }
            // cancelled holds what beginLoading returned, so progress is dismissed only when this
            // insert started it.
            if (this.cancelled) {
                PageManager.this.dismissProgress();
            }
            super.onPostExecute(page);
        }

        @Override
        protected void onPreExecute() {
            this.cancelled = PageManager.this.beginLoading();
            if (PageManager.this.shouldUpdateList()) {
                synchronized (PageManager.LOCK) {
                    PageManager.this.pages.add(this.index, this.page);
                }
            }
            super.onPreExecute();
        }
    }

    /**
     * Carries the page that became current after a removal; removePageAt has already removed the
     * old one.
     */
    private class RemovePageTask extends ListenableTask<Object, Void, Void> {
        private Page page;

        RemovePageTask(Page page, ListenableTask.Callback2 callback2) {
            super(callback2);
            this.page = page;
        }

        @Override
        protected Void doInBackground(Object... objArr) {
            // Passing null as the page left means the listener only loads the new current page;
            // nothing is unloaded.
            PageManager.this.notifyPageSwitched(null, this.page);
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            PageManager.this.notifyCurrentPageChanged(this.page);
            PageManager.this.updateState();
            if (this.cancelled) {
                PageManager.this.dismissProgress();
            }
            super.onPostExecute(voidR);
        }

        @Override
        protected void onPreExecute() {
            this.cancelled = PageManager.this.beginLoading();
            super.onPreExecute();
        }
    }

    private class SwitchPageTask extends ListenableTask<Object, Void, Page> {
        private int pageIndex;

        SwitchPageTask(int i, ListenableTask.Callback2 callback2) {
            super(callback2);
            this.pageIndex = i;
        }

        @Override
        protected Page doInBackground(Object... objArr) {
            // Same steps as the synchronous branch of switchToPage, run on the background thread
            // while LOCK is held.
            synchronized (PageManager.LOCK) {
                Page currentPage = PageManager.this.getCurrentPage();
                PageManager.this.currentIndex = this.pageIndex;
                Page currentPage2 = PageManager.this.getCurrentPage();
                PageManager.this.notifyPageSwitched(currentPage, currentPage2);
                return currentPage2;
            }
        }

        @Override
        protected void onPostExecute(Page page) {
            PageManager.this.notifyCurrentPageChanged(page);
            PageManager.this.updateState();
            if (this.cancelled) {
                PageManager.this.dismissProgress();
            }
            super.onPostExecute(page);
        }

        @Override
        protected void onPreExecute() {
            this.cancelled = PageManager.this.beginLoading();
            super.onPreExecute();
        }
    }

    public interface OnFinishedCallback {
        void onFinished(boolean z);
    }

    /**
     * At construction no progress UI or listener exists, so addPage appends the first page
     * synchronously. currentIndex -1 makes the insert index 0, getCurrentPage clamps -1 to 0 and
     * returns the new page itself, and no listener is told. The page is then locked as the loaded
     * one. Its background, a new ColorElement since defaultBackground is still null, becomes the
     * default that later pages copy.
     */
    public PageManager() {
        this.pages = new ArrayList<>();
        this.pageProvider = new PageDataSource(this);
        this.undoStack = new UndoStack();
        this.updateListener = new EmptyListener(this);
        this.noteBoard = new NoteBoard();
        addPage().setLocked(true);
        this.defaultBackground = getCurrentPage().getBackground();
    }

    /**
     * Clears editing on every page with an index above i.
     */
    private void deselectPagesAfter(int i) {
        int pageCount = getPageCount();
        for (int i2 = i + 1; i2 < pageCount; i2++) {
            this.pages.get(i2).setEditing(false);
        }
    }

    public static HashMap<String, String> getImageCacheKeys() {
        return imageCacheKeys;
    }

    public static HashMap<String, Integer> getTextureIds() {
        return textureIds;
    }

    public void switchToPage(int i) {
        switchToPage(i, null);
    }

    /**
     * An index outside the list changes nothing and just reports onFinished(false). With a
     * progressDialog the switch runs as SwitchPageTask and the method returns early with the
     * callback handed over; pendingCallback alone does not choose that path. Otherwise the switch
     * is immediate, and switching to the current index passes the same page as both left and
     * entered.
     */
    public void switchToPage(int i, ListenableTask.Callback2 callback2) {
        synchronized (LOCK) {
            if (i >= 0) {
                if (i < this.pages.size()) {
                    if (this.progressDialog != null) {
                        // the task reports to the callback itself
                        this.runningTask = new SwitchPageTask(i, callback2);
                        this.runningTask.execute(new Object[0]);
                        return;
                    } else {
                        Page currentPage = getCurrentPage();
                        this.currentIndex = i;
                        Page currentPage2 = getCurrentPage();
                        notifyPageSwitched(currentPage, currentPage2);
                        notifyCurrentPageChanged(currentPage2);
                        updateState();
                    }
                }
            }
        }
        if (callback2 != null) {
            callback2.onFinished(false);
        }
    }

    public Page removePage(int i) {
        return removePageAt(i, null);
    }

    /**
     * This method never removes the last remaining page: with one page or fewer it returns null
     * and reports onFinished(false).
     */
    public Page removePageAt(int i, ListenableTask.Callback2 callback2) {
        if (this.pages.size() <= 1) {
            if (callback2 != null) {
                callback2.onFinished(false);
            }
            return null;
        }
        Page currentPage;
        Element2 background;
        if (i >= 0) {
            if (i < this.pages.size()) {
                int size = this.pages.size() - 1;
                if (i == size) {
                    // The listener is told in indices from before the removal: removing index 4 of
                    // 5 calls onPageRemoved(4), and removing index 2 of 5 calls onPagesMoved(3,
                    // 4).
                    if (this.pageListener != null) {
                        this.pageListener.onPageRemoved(size);
                    }
                } else if (this.pageListener != null) {
                    this.pageListener.onPagesMoved(i + 1, size);
                }
                currentPage = this.pages.remove(i);
                currentPage.setEditing(false);
                currentPage.setSynced(false);
                background = currentPage.getBackground();
                if (background instanceof ImageElement) {
                    ((ImageElement) background).releaseBitmap();
                }
                synchronized (LOCK) {
                    boolean z;
                    // If the current page was removed, the page that slid into its index becomes
                    // current, or the previous one when the last page went. For example, [A,B,C]
                    // with C current and removed makes B current at index 1.
                    if (this.currentIndex == i) {
                        if (this.currentIndex >= this.pages.size()) {
                            this.currentIndex--;
                        }
                        Page currentPage2 = getCurrentPage();
                        if (this.progressDialog != null) {
                            this.runningTask = new RemovePageTask(currentPage2, callback2);
                            this.runningTask.execute(new Object[0]);
                            z = true;
                        } else {
                            notifyCurrentPageChanged(currentPage2);
                            updateState();
                            z = false;
                        }
                    } else if (this.currentIndex > i) {
                        this.currentIndex--;
                        updateState();
                        z = false;
                    } else {
                        updateState();
                        z = false;
                    }
                    this.noteBoard.removeSlide(i);
                    modified = true;
                    needsRefresh = true;
                    // The callback is answered here only when no RemovePageTask was started;
                    // otherwise it was handed to that task.
                    if (!(z || callback2 == null)) {
                        callback2.onFinished(false);
                    }
                }
                return currentPage;
            }
        }
        if (callback2 != null) {
            callback2.onFinished(false);
        }
        currentPage = null;
        return currentPage;
    }

    protected void dismissProgress() {
        if (this.pendingCallback != null) {
            this.pendingCallback.onFinished(false);
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public PageUpdateListener getUpdateListener() {
        return this.updateListener;
    }

    /**
     * Clamps currentIndex into the list range and stores it back, upper bound first. An empty list
     * therefore ends with currentIndex 0 and returns null; index 5 on three pages becomes 2.
     */
    public Page getCurrentPage() {
        synchronized (LOCK) {
            if (this.currentIndex >= this.pages.size()) {
                this.currentIndex = this.pages.size() - 1;
            }
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }
            if (this.pages.isEmpty()) {
                return null;
            }
            Page page = this.pages.get(this.currentIndex);
            return page;
        }
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Returns the live list, so changes made through it skip LOCK and the NoteBoard.
     */
    public ArrayList<Page> getPages() {
        return this.pages;
    }

    public int getPageCount() {
        return this.pages.size();
    }

    /**
     * Previous is enabled when currentIndex is above 0, next when it is below the last index, and
     * add while fewer than 20 pages exist.
     */
    public void updateState() {
        if (this.pageStateListener != null) {
            this.pageStateListener.setPreviousEnabled(hasPrevious());
            this.pageStateListener.setNextEnabled(hasNext());
            this.pageStateListener.setAddEnabled(canAddPage());
        }
    }

    /**
     * Returns true only when it started a progress indication. A pendingCallback takes precedence
     * and receives onFinished(true); failing that, a dialog not yet showing is shown with
     * progressView. If busy, if the dialog is already showing, or if neither exists, it returns
     * false, and the async page changes then skip dismissProgress.
     */
    protected boolean beginLoading() {
        if (this.busy) {
            return false;
        }
        if (this.pendingCallback != null) {
            this.pendingCallback.onFinished(true);
        } else if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(this.progressView);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The listener must be non-null, since it is handed the PageProvider at once.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        this.pageListener.setProvider(this.pageProvider);
    }

    protected boolean hasPrevious() {
        return this.currentIndex > 0;
    }

    public boolean hasMultiplePages() {
        return this.pages.size() > 1;
    }

    /**
     * Inserts right after the current page; returns null once 20 pages exist.
     */
    public Page addPage() {
        if (canAddPage()) {
            return insertPage(new Page(this.defaultBackground, this.updateListener), this.currentIndex + 1);
        }
        return null;
    }

    /**
     * Unlike insertPage, a full list reports onFinished(false) to the callback.
     */
    public Page addPageAt(int i, ListenableTask.Callback2 callback2) {
        if (canAddPage()) {
            Page page = new Page(this.defaultBackground, this.updateListener);
            insertPageAsync(page, i, callback2);
            return page;
        } else if (callback2 == null) {
            return null;
        } else {
            callback2.onFinished(false);
            return null;
        }
    }

    public Page insertPage(Page page, int i) {
        if (canAddPage()) {
            insertPageAsync(page, i, null);
            return page;
        }
        return null;
    }

    /**
     * Indices strictly inside the list always go through AddPageTask. An index of 0 or below, or
     * at or past the end, uses AddPageTask when a progressDialog or pendingCallback is set;
     * otherwise the page is appended at the end synchronously, so without progress UI index 0 also
     * lands last.
     */
    private Page insertPageAsync(Page page, int i, ListenableTask.Callback2 callback2) {
        boolean z;
        if (i <= 0 || i >= this.pages.size()) {
            if (!(this.progressDialog == null && this.pendingCallback == null)) {
                z = true;
                this.runningTask = new AddPageTask(page, i, callback2);
                this.runningTask.execute(new Object[0]);
            } else {
                // no progress UI: append the page synchronously
                synchronized (LOCK) {
                    z = false;
                    this.pages.add(page);
                    Page currentPage = getCurrentPage();
                    this.currentIndex = this.pages.size() - 1;
                    this.noteBoard.insertSlide(this.pages.size() - 1, page.getPageData());
                    notifyPageSwitched(currentPage, page);
                    notifyCurrentPageChanged(page);
                    updateState();
                }
            }
        } else {
            this.runningTask = new AddPageTask(page, i, callback2);
            this.runningTask.execute(new Object[0]);
            z = true;
        }
        // modified stays unset while the note holds only one page, as after the constructor's
        // first insert.
        if (this.pages.size() > 1) {
            modified = true;
        }
        needsRefresh = true;
        if (!(z || callback2 == null)) {
            callback2.onFinished(false);
        }
        return page;
    }

    /**
     * A cached bitmap is reused unless it was recycled; otherwise the page draws a new one, which
     * replaces the entry. Returns null for an index outside the list.
     */
    public Bitmap getThumbnail(int i) {
        Page page = getPage(i);
        if (page == null) {
            return null;
        }
        String pageId = page.getPageId();
        Bitmap bitmap = thumbnailCache.get(pageId);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        bitmap = page.createThumbnail();
        thumbnailCache.put(pageId, bitmap);
        return bitmap;
    }

    protected void notifyCurrentPageRefreshed(Page page) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onCurrentPageRefreshed(page);
        }
    }

    /**
     * Pages are capped at 20.
     */
    protected boolean canAddPage() {
        return this.pages.size() < 20;
    }

    public Page getPage(int i) {
        if (i < 0 || i >= this.pages.size()) {
            return null;
        }
        return this.pages.get(i);
    }

    protected void notifyPageSwitched(Page page, Page page2) {
        if (this.pageListener != null) {
            int indexOf;
            if (page != null) {
                // The thumbnail is refreshed before onPageSwitched, while the page being left
                // still holds its items. When that page is no longer in the list, indexOf is -1
                // and getThumbnail returns null.
                indexOf = this.pages.indexOf(page);
                // refresh the cached thumbnail of the page being left
                getThumbnail(indexOf);
            } else {
                indexOf = -1;
            }
            this.pageListener.onPageSwitched(page, page2, indexOf);
        }
    }

    protected boolean hasNext() {
        return this.currentIndex < this.pages.size() - 1;
    }

    protected void notifyCurrentPageChanged(Page page) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onCurrentPageChanged(page);
        }
    }

    public void setBackground(Element2 background) {
        this.defaultBackground = background;
    }

    public void setStateListener(PageStateListener pageStateListener) {
        this.pageStateListener = pageStateListener;
    }

    public void setPageEventListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * removes without recycling, since an open page list may still draw the old bitmap;
     * Page.invalidate calls this on every edit
     */
    public static void evictThumbnail(String str) {
        thumbnailCache.remove(str);
    }

    /**
     * Always true in this class; AddPageTask inserts and switches only when it is.
     */
    protected boolean shouldUpdateList() {
        return true;
    }
}
