/*
 * Fragment-per-page PagerAdapter that keeps pages in step when notifyDataSetChanged moves or
 * removes them. Each live page is wrapped in a PageItem holding its fragment, the data it was
 * built from and its current index. getItemPosition compares that data with the data now at the
 * slot and records the new index when it has moved, and trimFragments then re-slots items by
 * index. destroyItem saves a fragment's state together with its data, and instantiateItem restores
 * that state only if the data at the position is still equal. Adds and removals collect in one
 * transaction that finishUpdate commits.
 */
package com.evrebex.scorpion.teams.ui.video.pagelist

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import com.synevel.logger.Logger

/**
 * 同FragmentStateAdapter，但可以notifyDatasetChanged
 *
 */

abstract class PageFragmentStateAdapter<D> constructor(
    private val mFragmentManager: FragmentManager
) : PagerAdapter() {

    companion object {
        private const val TAG = "FragmentStatePagerAdapt"
    }

    /**
     * 保存数据与fragment的映射关系，在notifyDataSetChanged时用到。
     */
    protected class PageItem<D>(fragment: Fragment, data: D?, index: Int) {
        var fragment: Fragment = fragment
            private set
        var data: D? = data
            private set
        /**
         * Current position of the page; it becomes POSITION_NONE when its data is gone, and
         * trimFragments then drops the item.
         */
        var index: Int = index
    }

    /**
     * Saved fragment states and the data each one belonged to, both indexed by the position the
     * page had when destroyed; the two lists always grow together.
     */
    private val savedStates = ArrayList<Fragment.SavedState?>()
    private val savedStateData = ArrayList<D?>()
    /**
     * Live pages indexed by position, with null for slots that have no instantiated fragment.
     */
    private var items: ArrayList<PageItem<D>?> = ArrayList()
    private var fragmentTransaction: FragmentTransaction? = null
    private var currentPrimaryItem: Fragment? = null
    /**
     * Set by getItemPosition, so trimFragments only re-slots after positions have been re-checked.
     */
    private var dataChanged = false

    fun trimFragments() {
        if (!dataChanged) {
            return
        }
        dataChanged = false
        val newItems = ArrayList<PageItem<D>?>(items.size)
        for (i in 0 until items.size) {
            newItems.add(null)
        }
        // Example: for items [A at index 0, B at index 1], where A's data is gone and B moved to
        // 0, the result is [B, null]; A is dropped because POSITION_NONE is negative.
        for (item in items) {
            if (item != null && item.index >= 0) {
                while (newItems.size <= item.index) {
                    newItems.add(null)
                }
                newItems[item.index] = item
            }
        }
        items = newItems
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    abstract fun getItem(position: Int): Fragment
    protected abstract fun getItemIndex(item: D): Int
    protected abstract fun getItemData(position: Int): D?
    protected abstract fun areItemsEqual(oldItem: D, newItem: D): Boolean

    //添加Fragment,也即向FragmentTransaction中添加
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var item: PageItem<D>? = null
        if (items.size > position) {
            item = items[position]
            if (item != null) {
                // The existing page is reused while it still belongs at this slot; a mismatch
                // means positions changed, so items are re-slotted first.
                if (item.index == position) {
                    return item
                } else {
                    trimFragments()
                }
            }
        }

        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction()
        }
        val fragment = getItem(position)
        Logger.verbose(TAG, "Adding item #$position: f=$fragment")

        if (savedStates.size > position) {
            val fss: Fragment.SavedState? = savedStates[position]
            val savedData = savedStateData[position]
            val data = getItemData(position)
            // Saved state is applied only if the data saved with it equals the data now at this
            // position; two nulls count as equal, a single null does not.
            val sameData = if (savedData == null || data == null) savedData == data else areItemsEqual(savedData, data)
            if (fss != null && sameData) {
                fragment.setInitialSavedState(fss)
            }
        }
        while (items.size <= position) {
            items.add(null)
        }
        // New pages start hidden, and setPrimaryItem marks the current one visible.
        fragment.setMenuVisibility(false)
        fragment.userVisibleHint = false
        items[position] = PageItem<D>(fragment, getItemData(position), position)

        // The add is only queued here; finishUpdate commits it.
        fragmentTransaction!!.add(container.id, fragment)

        return items[position] as Any
    }

    override fun startUpdate(container: ViewGroup) {
        // Fragments are added to the container by id, so a container without an id cannot host
        // them.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter $this requires a view id")
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        val fragment: Fragment? = (item as PageItem<D>).fragment
        // Only when the page changes: the old primary loses its menu and visibility hint, and the
        // new one gains them.
        if (fragment !== currentPrimaryItem) {
            currentPrimaryItem?.let {
                it.setMenuVisibility(false)
                it.userVisibleHint = false
            }
            fragment?.let {
                it.setMenuVisibility(true)
                it.userVisibleHint = true
            }
            currentPrimaryItem = fragment
        }
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Runs after the ViewPager has re-queried positions through getItemPosition, so items move
        // to the indexes just recorded.
        trimFragments()
    }

    protected fun getFragment(position: Int): Fragment? {
        return if (position in 0 until items.size) {
            items[position]?.fragment
        } else {
            null
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val pageItem = item as PageItem<D>
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction()
        }
        Logger.verbose(
            TAG, "Removing item #$position: f=$item v=${pageItem.fragment}"
        )
        // Pads both state lists so that position is a valid index in each.
        while (savedStates.size <= position) {
            savedStates.add(null)
            savedStateData.add(null)
        }
        savedStateData[position] = pageItem.data
        // Only an added fragment has state to save; otherwise the saved slot is cleared.
        savedStates[position] =
            if (pageItem.fragment.isAdded) mFragmentManager.saveFragmentInstanceState(pageItem.fragment) else null
        items[position] = null

        fragmentTransaction!!.remove(pageItem.fragment)
    }

    override fun finishUpdate(container: ViewGroup) {
        fragmentTransaction?.let {
            // Commits synchronously, so fragment views exist before the ViewPager matches them in
            // isViewFromObject, and does not throw if the host state was already saved.
            it.commitNowAllowingStateLoss()
            fragmentTransaction = null
        }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return (item as PageItem<D>).fragment.view === view
    }

    /**
     * 数据未变化时返回POSITION_UNCHANGED；
     * 否则返回数据的新位置（找不到时为POSITION_NONE），并更新记录的位置。
     */
    override fun getItemPosition(item: Any): Int {
        // Flags that positions may change, so the following trimFragments actually runs.
        dataChanged = true
        val pageItem = item as PageItem<D>
        val pos = items.indexOf(pageItem)
        if (pos >= 0) {
            val data = getItemData(pos)
            if (data != null) {
                // The page's stored data still equals the data at its slot, so the page stays
                // where it is.
                if (areItemsEqual(pageItem.data!!, data)) {
                    return PagerAdapter.POSITION_UNCHANGED
                }
            }

            val existing = items[pos]
            val index = getItemIndex(pageItem.data!!)
            // getItemIndex gives -1 when the data is gone, and the ViewPager then destroys the
            // page; data moved from slot 2 to slot 0 returns 0 and records index 0.
            val newIndex = if (index < 0) PagerAdapter.POSITION_NONE else index
            existing?.let {
                existing.index = newIndex
            }
            return newIndex
        }
        // A page not found in items is left in place.
        return PagerAdapter.POSITION_UNCHANGED
    }

}
