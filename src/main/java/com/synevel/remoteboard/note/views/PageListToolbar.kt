/*
 * Shows a PageManager's pages as a vertical list of numbered thumbnails, with a delete button on
 * each row and an add-page footer, and caps its own height in onMeasure. The constructor builds
 * all child views through initSize and initViews, but rows read the PageManager, so setContent
 * must be called before the list is filled. Row clicks, scrolls, deletes and adds go to separate
 * listener classes that receive this toolbar, and outside callers hear of actions through
 * PageListListener. setLoading, refreshList and scheduleReloadCurrentPage are the entry points
 * that rebind rows, scroll to the selected page or reload the current one through the shared
 * Handler.
 */
package com.synevel.remoteboard.note.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syviza.libeasinote.model.PageManager
import com.synevel.logger.Logger
import com.synevel.remoteboard.R
import com.synevel.remoteboard.sync.BusyFlag
import me.jessyan.autosize.utils.AutoSizeUtils

class PageListToolbar(pContext: Context) :
    LinearLayout(pContext) {
    internal val helper = BusyFlag()
    /**
     * getCount reports 0 while this is null, but getView, getItem and updateAddButton dereference
     * it with !!, so it must be set before rows are bound or refreshList runs.
     */
    internal var mContent: PageManager? = null
    private val itemClickListener: AdapterView.OnItemClickListener = PageItemSelectListener(this)
    private val scrollListener = ScrollStateListener(this)
    private var toolbarType = 1
    internal var listView: ListView? = null
    private var inflater: LayoutInflater? = null
    private var adapter : PageListAdapter? = null
    private var footer: LinearLayout? = null
    private var addButton: ImageView? = null
    internal var listener: PageListListener? = null
    private val handler = Handler()
    internal var scrollTarget: Int = 0
    private val addClickListener: View.OnClickListener = AddPageClickListener(this)
    /**
     * PageListPopup sets this to its own dismiss().
     */
    internal var dismissDelegate: (() -> Unit)? = null

    interface PageListListener {
        fun onPageListAction()
        fun onPageLockChanged(isLocked: Boolean)
    }

    /**
     * Declared above init, so this 0f initializer runs before initSize stores the real pixel
     * height; placed after init it would reset that value.
     */
    private var maxHeight = 0f

    fun setContent(content: PageManager) { this.mContent = content }

    init {
        initSize(pContext)
    }

    fun setDismissDelegate(dismissDelegate: () -> Unit) {
        this.dismissDelegate = dismissDelegate
    }

    fun setOnPageListItemClickedListener(pOnPageListItemClickedListener: PageListListener) {
        this.listener = pOnPageListItemClickedListener
    }

    /**
     * Drops any reload still pending from scheduleReloadCurrentPage, so none runs after the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun setViewForBackgroundType(holder: ViewHolder) {
        when (toolbarType) {
            2, 3 -> {
                holder.deleteButton!!.setImageResource(R.drawable.page_toolbar_delete_page_changed)
                holder.numberView!!.setTextColor(Color.BLACK)
            }
            else -> {
                holder.deleteButton!!.setImageResource(R.drawable.page_toolbar_delete_page)
                holder.numberView!!.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Example: parent 1000px and maxHeight 600px give AT_MOST 600. With a 500px parent, or an
     * UNSPECIFIED spec whose size reads 0, the parent's spec is passed on unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Limit the height to maxHeight when it fits into the parent
        super.onMeasure(widthMeasureSpec,
                if (maxHeight <= parentHeight && maxHeight > -1) MeasureSpec.makeMeasureSpec(maxHeight.toInt(), MeasureSpec.AT_MOST) else heightMeasureSpec)
    }

    private fun initViews() {
        inflater = LayoutInflater.from(context)

        // With attachToRoot true, inflate returns this toolbar, so the lookup searches the newly
        // added layout.
        listView = inflater!!.inflate(R.layout.pagelist_layout, this, true).findViewById<View>(R.id.pages_thumbnail_listView) as ListView
        listView!!.dividerHeight = AutoSizeUtils.pt2px(context, 15f)

        adapter = PageListAdapter()
        listView!!.adapter = adapter
        listView!!.onItemClickListener = itemClickListener
        listView!!.setOnScrollListener(scrollListener)

        // The whole footer row is the click target for adding a page; updateAddButton switches its
        // listener and icon.
        footer = inflater!!.inflate(R.layout.pagelist_footer_layout, null) as LinearLayout
        listView!!.addFooterView(footer!!)

        addButton = footer!!.findViewById(R.id.add_page_imageview)
        footer!!.setOnClickListener(addClickListener)

        // Each notifyDataSetChanged on the list's adapter also reaches ListAutoScrollObserver.
        listView!!.adapter.registerDataSetObserver(ListAutoScrollObserver(this))
    }

    internal inner class PageListAdapter : BaseAdapter() {
        val pageListView : PageListToolbar get() = this@PageListToolbar

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var view = convertView
            // Recycled rows keep their ViewHolder in the tag, so view lookups happen only once per
            // inflated row.
            if (view == null) {
                view = inflater!!.inflate(R.layout.pagelist_item, parent, false)
                holder = ViewHolder()
                holder.edgeLayout = view!!.findViewById(R.id.page_list_edge_layout)
                holder.thumbnail = view.findViewById(R.id.pagelist_item_thumbnail_imageview)
                holder.itemLayout = view.findViewById(R.id.pagelist_item_layout)
                holder.deleteButton = view.findViewById(R.id.pagelist_item_delete_imageview)
                holder.numberView = view.findViewById(R.id.pagelist_item_pagenum_textView)
                view.tag = holder

            } else {
                holder = view.tag as ViewHolder
            }
            holder.numberView!!.text = "${position + 1}"
            // Only the PageManager's current page gets the highlight colour and edge background;
            // every other row is reset, because recycled rows may carry the highlight.
            if (mContent!!.currentIndex == position) {
                holder.numberView!!.setTextColor(resources.getColor(R.color.pagelist_num_color, null))
                holder.edgeLayout!!.setBackgroundResource(R.drawable.background_toolbar_pagelist_item)
            } else {
                holder.numberView!!.setTextColor(Color.WHITE)
                holder.edgeLayout!!.setBackgroundResource(R.drawable.unselected)
            }
            // Cleared first so a recycled row shows no stale thumbnail when the bitmap is null,
            // recycled, or its lookup throws.
            holder.thumbnail!!.setImageDrawable(null)
            try {
                val bitmap = mContent!!.getThumbnail(position)
                if (bitmap != null && !bitmap.isRecycled) {
                    holder.thumbnail!!.setImageBitmap(bitmap)
                }
            } catch (e: RuntimeException) {
                Logger.debug("bitmap crash: $e")
            }

            // With a single page the button is disabled and drawn transparent, so the last page
            // cannot be deleted.
            holder.deleteButton!!.isEnabled = mContent!!.hasMultiplePages()
            if (holder.deleteButton!!.isEnabled) {
                holder.deleteButton!!.setImageResource(R.drawable.ic_page_delete)
            } else {
                holder.deleteButton!!.setImageResource(R.drawable.transparent)
            }
            // A fresh listener per bind carries the row's current position.
            holder.deleteButton!!.setOnClickListener(PageClickListener(this, position))

            return view!!
        }

        override fun getItem(position: Int): Any {
            return mContent!!.getPage(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return when (mContent) {
                null -> 0
                else -> mContent!!.pageCount
            }
        }
    }

    private class ViewHolder : BusyFlag.Callback2<Bitmap> {
        var edgeLayout: RelativeLayout? = null
        var itemLayout: RelativeLayout? = null
        var numberView: TextView? = null
        var deleteButton: ImageView? = null
        var thumbnail: ImageView? = null
    }

    private fun updateAddButton() {
        Logger.debug("jdoe", "totalpage: ${mContent?.pageCount}")
        // At exactly 20 pages the add icon hides and the footer stops taking clicks; any other
        // count restores both.
        if (mContent!!.pageCount == 20) {
            addButton?.visibility = View.GONE
            footer!!.setOnClickListener(null)
        } else {
            addButton?.visibility = View.VISIBLE
            footer!!.setOnClickListener(addClickListener)
        }
    }

    /**
     * Turns off transcript mode so list changes don't pull it to the bottom; with 4 or fewer
     * pages, stacking from the bottom is also cleared so a short list starts at the top.
     */
    internal fun resetScroll() {
        val listView = listView
        if (listView != null) {
            listView.transcriptMode = ListView.TRANSCRIPT_MODE_DISABLED
            if (adapter!!.count <= 4) listView.isStackFromBottom = false
        }
    }

    fun refreshList() {
        updateAddButton()
        adapter?.notifyDataSetChanged()
    }

    private fun initSize(context: Context) {
        maxHeight = AutoSizeUtils.pt2px(context, 387.75f).toFloat()
        initViews()
    }

    /**
     * A new request cancels any pending one; the reload runs 10 ms later.
     */
    fun scheduleReloadCurrentPage() {
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(PageSelectRunnable(this), 10)
    }

    /**
     * Only a true flag rebinds rows and posts a scroll to the selected page, which runs after the
     * list lays out; both flags leave the toolbar visible.
     */
    fun setLoading(flag: Boolean) {
        if (flag) {
            synchronized(PageManager.LOCK) {
                listView!!.post(ScrollToSelectedRunnable(this))
                adapter!!.notifyDataSetChanged()
            }
        }
        visibility = View.VISIBLE
    }

}
