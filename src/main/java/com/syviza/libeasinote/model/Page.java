/*
 * Holds one note page: its live ink items, its background, and a Slide2 record whose elements list
 * mirrors the items' tools. Items can be unloaded to free memory and loaded back later. On unload,
 * strokes are serialized to byte arrays and images are parked with their bitmaps recycled. A
 * locked page skips unloading. Adding, removing, transforming or taking items, and setting the
 * background, all end in invalidate. invalidate marks the page unsynced, evicts its cached
 * thumbnail and raises PageManager's static modified and needsRefresh flags. createThumbnail draws
 * every item scaled into a 320 by 180 bitmap.
 */
package com.syviza.libeasinote.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.syviza.easinoteio.model.Slide2;
import com.syviza.libeasinote.background.Element2;
import com.syviza.libeasinote.background.ColorElement;
import com.syviza.libeasinote.element.ImageElement;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.PencilStroke;
import com.syviza.libeasinote.gesture.ScaleListener;
import com.syviza.libeasinote.util.IdGenerator;
import com.syviza.libeasinote.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Iteration uses the live ink list's own iterator and does not take lock.
 */
public class Page implements Iterable<InkElement> {
    /**
     * guards ink and images; slide.elements is guarded by Slide2.LOCK instead
     */
    public final Object lock = new Object();
    /**
     * Cleared by invalidate, and by PageManager on removal and on pages after a newly inserted
     * one.
     */
    private volatile boolean editing = false;
    private Element2 background;
    /**
     * PageChangeDispatcher sets this on the page being switched to and clears it on the page being
     * left; while set, unloadItems does nothing.
     */
    private volatile boolean locked;
    private PageUpdateListener updateListener;
    private ScaleListener viewport;
    /**
     * Items in draw order with image elements first; unloadItems empties it and loadItems rebuilds
     * it.
     */
    private ArrayList<InkElement> ink = new ArrayList<>();
    /**
     * Image elements parked by unloadItems with their bitmaps recycled, waiting for loadItems to
     * reload them.
     */
    private ArrayList<ImageElement> images = new ArrayList<>();
    private Slide2 slide = new Slide2();
    /**
     * Cleared by invalidate and changed otherwise only through setSynced.
     */
    private volatile boolean synced = false;
    private int strokeCount;
    /**
     * One serialized PencilStroke per entry below strokeCount; the array is sized to the whole ink
     * list, so when images were present the entries past strokeCount stay null.
     */
    private byte[][] strokeData;
    /**
     * Product of all factors passed to scale, starting at 1.0.
     */
    private float zoom = 1.0f;

    /**
     * The slide gets a fresh id from IdGenerator and the screen size at construction time. A null
     * background becomes a new ColorElement; otherwise the result of background.copy() is stored,
     * and its getData() becomes the slide's background record.
     */
    public Page(Element2 background, PageUpdateListener pageUpdateListener) {
        this.slide.slideId = IdGenerator.getInstance().nextId();
        this.slide.width = ScreenMetrics.screenWidth;
        this.slide.height = ScreenMetrics.screenHeight;
        if (background == null) {
            this.background = new ColorElement();
        } else {
            this.background = background.copy();
        }
        this.slide.background = this.background.getData();
        this.updateListener = pageUpdateListener;
    }

    /**
     * Keeps image elements as a block at the front: the loop counts the leading ImageElements and
     * the new image goes right after them. For example, ink [img1, img2, stroke] puts img3 at
     * index 2, ahead of the stroke; any other kind is appended at the end.
     */
    private void insertItem(InkElement inkElement) {
        synchronized (this.lock) {
            if (inkElement instanceof ImageElement) {
                // images stay ahead of all other items
                int i = 0;
                Iterator it = this.ink.iterator();
                while (it.hasNext()) {
                    if (!(((InkElement) it.next()) instanceof ImageElement)) {
                        break;
                    }
                    i++;
                }
                this.ink.add(i, inkElement);
            } else if (inkElement instanceof PencilStroke) {
                this.ink.add(inkElement);
            } else {
                this.ink.add(inkElement);
            }
        }
    }

    /**
     * Only ink changes here; removing the tool from slide.elements is left to removeItem.
     */
    private void dropItem(InkElement inkElement) {
        synchronized (this.lock) {
            this.ink.remove(inkElement);
        }
    }

    public void setViewport(ScaleListener scaleListener) {
        this.viewport = scaleListener;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public float getZoom() {
        return this.zoom;
    }

    @Override
    public boolean equals(Object obj) {
        // Two pages are equal when their slides share a slideId; hashCode uses the same id, so
        // setPageId changes both.
        return (!(obj instanceof Page) || this.slide == null || ((Page) obj).slide == null) ? false : this.slide.slideId.equals(((Page) obj).slide.slideId);
    }

    public int getItemCount() {
        return this.ink == null ? 0 : this.ink.size();
    }

    public Slide2 getPageData() {
        return this.slide;
    }

    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public int hashCode() {
        return this.slide.slideId.hashCode();
    }

    public boolean isSynced() {
        return this.synced;
    }

    @Override
    public Iterator<InkElement> iterator() {
        if (this.ink != null) {
            return this.ink.iterator();
        }
        return new ArrayList<InkElement>().iterator();
    }

    /**
     * Evicting this id from the thumbnail cache makes the next getThumbnail redraw the page.
     */
    public void invalidate() {
        this.editing = false;
        this.synced = false;
        PageManager.evictThumbnail(this.slide.slideId);
        PageManager.modified = true;
        PageManager.needsRefresh = true;
    }

    /**
     * Example: ink [img, s1, s2] leaves strokeData of length 3 with strokeCount 2, images holding
     * img, and ink empty. Items that are neither PencilStroke nor ImageElement are not kept
     * anywhere after the clear.
     */
    public void unloadItems() {
        // PageChangeDispatcher clears the flag before unloading the page being left, so only a
        // page still marked locked keeps its items here.
        if (isLocked()) {
            return;
        }
        synchronized (this.lock) {
            if (this.ink != null && this.ink.size() > 0) {
                this.strokeData = new byte[this.ink.size()][];
                this.strokeCount = 0;
                // images is refilled from ink, so it holds exactly the images present at this
                // unload.
                this.images.clear();
                Iterator it = this.ink.iterator();
                while (it.hasNext()) {
                    InkElement inkElement = (InkElement) it.next();
                    if (inkElement instanceof PencilStroke) {
                        this.strokeData[this.strokeCount] = ((PencilStroke) inkElement).serialize();
                        this.strokeCount++;
                    } else if (inkElement instanceof ImageElement) {
                        this.images.add((ImageElement) inkElement);
                        ((ImageElement) inkElement).recycleBitmap();
                    }
                }
                this.ink.clear();
            }
        }
        // The background bitmap is released outside lock, and also when ink was empty.
        if (this.background instanceof com.syviza.libeasinote.background.ImageElement) {
            ((com.syviza.libeasinote.background.ImageElement) this.background).releaseBitmap();
        }
    }

    /**
     * Null entries are skipped; addItem already invalidates per item, and the final invalidate
     * runs even for an empty list.
     */
    public void addItems(ArrayList<InkElement> arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            InkElement inkElement = (InkElement) it.next();
            if (inkElement != null) {
                addItem(inkElement);
            }
        }
        invalidate();
    }

    /**
     * Null entries are skipped, and invalidate runs once more at the end even for an empty list.
     */
    public void removeItems(ArrayList<InkElement> arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            InkElement inkElement = (InkElement) it.next();
            if (inkElement != null) {
                removeItem(inkElement);
            }
        }
        invalidate();
    }

    public Element2 getBackground() {
        return this.background;
    }

    /**
     * Returns the union of every non-null item's bounds with the screen rectangle at the origin,
     * so the result covers the screen as well as all items. A null or empty list gives just the
     * screen rectangle.
     */
    private Rect computeBounds(ArrayList<InkElement> arrayList) {
        Rect rect = new Rect();
        synchronized (this.lock) {
            if (arrayList != null) {
                if (!arrayList.isEmpty()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        InkElement inkElement = (InkElement) it.next();
                        if (inkElement != null) {
                            rect.union(inkElement.getBounds());
                        }
                    }
                }
            }
        }
        rect.union(new Rect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight));
        return rect;
    }

    /**
     * An unlocked page is loaded without bitmap sharing, drawn and unloaded again. For a locked
     * page the load is skipped and unloadItems returns early, so its in-memory items are drawn as
     * they are.
     */
    public Bitmap createThumbnail() {
        if (!isLocked()) {
            loadItems(false);
        }
        Bitmap renderToBitmap = renderToBitmap(this.ink, 320, 180);
        unloadItems();
        return renderToBitmap;
    }

    /**
     * Every item is transformed under lock; slide.elements is not touched.
     */
    public void transform(Matrix matrix) {
        synchronized (this.lock) {
            Iterator it = this.ink.iterator();
            while (it.hasNext()) {
                ((InkElement) it.next()).transform(matrix);
            }
        }
        invalidate();
    }

    /**
     * Linear search of ink for an ImageElement with this uid, returning null when none matches; it
     * takes no lock itself and is reached from loadItems, which holds lock.
     */
    private ImageElement findItemById(String str) {
        Iterator it = this.ink.iterator();
        while (it.hasNext()) {
            InkElement inkElement = (InkElement) it.next();
            if ((inkElement instanceof ImageElement) && ((ImageElement) inkElement).getUid().equals(str)) {
                return (ImageElement) inkElement;
            }
        }
        return null;
    }

    /**
     * Returns a snapshot of the items and empties both ink and slide.elements; the two locks are
     * taken one after the other, not nested.
     */
    public ArrayList<InkElement> takeItems() {
        ArrayList arrayList;
        synchronized (this.lock) {
            arrayList = new ArrayList(this.ink);
            this.ink.clear();
        }
        synchronized (Slide2.LOCK) {
            this.slide.elements.clear();
        }
        invalidate();
        return arrayList;
    }

    public void setEditing(boolean z) {
        this.editing = z;
    }

    /**
     * Unlike the constructor, this stores the given instance itself, not a copy, and refreshes the
     * slide's background record.
     */
    public void setBackground(Element2 background) {
        this.background = background;
        this.slide.background = this.background.getData();
        invalidate();
    }

    public void setPageId(String str) {
        this.slide.slideId = str;
    }

    /**
     * Factors multiply: from 1.0, scale(2) then scale(0.5) ends at 1.0. The viewport, when set,
     * receives the resulting total zoom.
     */
    public void scale(float f) {
        this.zoom *= f;
        if (this.viewport != null) {
            this.viewport.onScaleEnd(this.zoom);
        }
    }

    public String getPageId() {
        return this.slide.slideId;
    }

    public void setSynced(boolean z) {
        this.synced = z;
    }

    public void addItem(InkElement inkElement) {
        storeItem(inkElement, true);
    }

    /**
     * z decides whether the item's tool is also added to slide.elements and the page invalidated.
     * loadItems passes false because unloadItems leaves slide.elements untouched, so restored
     * items' tools are still listed there.
     */
    private void storeItem(InkElement inkElement, boolean z) {
        insertItem(inkElement);
        if (z) {
            synchronized (Slide2.LOCK) {
                this.slide.elements.add(inkElement.getTool());
            }
            invalidate();
        }
    }

    /**
     * Removal from ink and from slide.elements happen under separate locks taken in turn.
     */
    public void removeItem(InkElement inkElement) {
        dropItem(inkElement);
        synchronized (Slide2.LOCK) {
            this.slide.elements.remove(inkElement.getTool());
        }
        invalidate();
    }

    /**
     * ink is replaced before rebuilding when strokes are pending, strokes first, then images, which insertItem still moves
     * to the front
     */
    public void loadItems(boolean z) {
        // storeItem and insertItem take lock again, which Java's reentrant monitors allow;
        // listener callbacks below run while lock is held.
        synchronized (this.lock) {
            // Strokes are rebuilt only when an earlier unload left serialized data; otherwise the
            // current ink is kept and only parked images are added.
            if (!(this.strokeData == null || this.strokeCount <= 0)) {
                this.ink = new ArrayList<>();
                for (int i = 0; i < this.strokeCount; i++) {
                    PencilStroke pencilStroke = new PencilStroke(this.strokeData[i]);
                    storeItem(pencilStroke, false);
                    if (this.updateListener != null) {
                        this.updateListener.onItemAdded(pencilStroke);
                    }
                }
                // Dropping strokeData makes a repeated call skip the rebuild.
                this.strokeData = null;
            }
            Iterator it = this.images.iterator();
            while (it.hasNext()) {
                ImageElement imageElement = (ImageElement) it.next();
                // reuse a bitmap already loaded for the same source when allowed
                if (!z || !copyMatchingImage(imageElement)) {
                    imageElement.loadBitmap();
                }
                // insertItem places each image ahead of the strokes just rebuilt.
                storeItem(imageElement, false);
                if (this.updateListener != null) {
                    this.updateListener.onImageLoaded(imageElement.getCacheKey(), imageElement.getBitmap());
                }
            }
            // Clearing the parked list keeps a later loadItems from adding the same images twice.
            this.images.clear();
        }
        // The background bitmap is ensured outside lock.
        if (this.background instanceof com.syviza.libeasinote.background.ImageElement) {
            ((com.syviza.libeasinote.background.ImageElement) this.background).ensureBitmap();
        }
    }

    /**
     * looks in this page's ink for an image whose uid maps in imageCacheKeys to the same cache
     * key, and shares its bitmap and texture id
     */
    private boolean copyMatchingImage(ImageElement imageElement) {
        // Every uid in the shared map is checked. A match is used only when this page's ink
        // already holds that element with a non-null bitmap, for example a second image whose key
        // equals that of one stored into ink earlier in the same loadItems call. Otherwise the
        // method returns false and loadItems calls loadBitmap.
        HashMap<String, String> imageCacheKeys = PageManager.getImageCacheKeys();
        for (String str : imageCacheKeys.keySet()) {
            String cacheKey = imageElement.getCacheKey();
            String str2 = imageCacheKeys.get(str);
            if (str2 != null && cacheKey.equals(str2)) {
                ImageElement findItemById = findItemById(str);
                if (findItemById != null) {
                    Bitmap bitmap = findItemById.getBitmap();
                    int textureId = findItemById.getTextureId();
                    if (bitmap != null) {
                        imageElement.setBitmap(bitmap);
                        imageElement.setTextureId(textureId);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scale factors map the bounds onto the target size: bounds 0,0 to 1920,1080 drawn into 320 by
     * 180 give 1/6 on each axis. Bounds reaching x -200 give width 2120 and an x factor of
     * 320/2120.
     */
    private Bitmap renderToBitmap(ArrayList<InkElement> arrayList, int i, int i2) {
        boolean ensureLoaded;
        boolean wasSelected;
        Rect computeBounds = computeBounds(arrayList);
        float width = ((float) i) / ((float) computeBounds.width());
        float height = ((float) i2) / ((float) computeBounds.height());
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // The background is drawn before the matrix is set, so the item scaling does not apply to
        // it; its bitmap is released again only when ensureBitmap returned true.
        if (this.background instanceof com.syviza.libeasinote.background.ImageElement) {
            ensureLoaded = ((com.syviza.libeasinote.background.ImageElement) this.background).ensureBitmap();
            this.background.draw(canvas);
            if (ensureLoaded) {
                ((com.syviza.libeasinote.background.ImageElement) this.background).releaseBitmap();
            }
        } else {
            this.background.draw(canvas);
        }
        // When the bounds extend left of or above the origin, left or top is negative and the
        // translation is its magnitude. Because postTranslate comes before postScale, the shift is
        // in page units: left -200 moves x -200 to 0, and the result is then scaled.
        float f = (float) (computeBounds.left < 0 ? -computeBounds.left : computeBounds.left);
        float f2 = (float) (computeBounds.top < 0 ? -computeBounds.top : computeBounds.top);
        Matrix matrix = new Matrix();
        matrix.postTranslate(f, f2);
        matrix.postScale(width, height);
        canvas.setMatrix(matrix);
        synchronized (this.lock) {
            if (arrayList != null) {
                if (!arrayList.isEmpty()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        boolean z;
                        InkElement inkElement = (InkElement) it.next();
                        if (inkElement instanceof ImageElement) {
                            // z records whether ensureLoaded returned true, and only then is the
                            // bitmap recycled after drawing.
                            z = ((ImageElement) inkElement).ensureLoaded();
                        } else {
                            z = false;
                        }
                        wasSelected = inkElement.isSelected();
                        // each item is drawn with its selected flag cleared, and the flag is
                        // restored after
                        inkElement.setSelected(false);
                        inkElement.draw(canvas);
                        inkElement.setSelected(wasSelected);
                        if (z) {
                            ((ImageElement) inkElement).recycleBitmap();
                        }
                    }
                }
            }
        }
        return createBitmap;
    }
}
