/*
 * Hosts the desktop-sharing screen and forwards its input to DesktopPublishPresenter. onAttach
 * fetches the presenter, then onCreateView inflates the layout and wires a stop button and a
 * whole-view touch handler. Both handlers reach the presenter through the nullable presenter
 * property, so they do nothing while it is unset.
 */
package com.evrebex.scorpion.teams.ui.desktoppublish

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import java.util.HashMap

class DesktopPublishFragment : BaseFragment<DesktopPublishView>(), DesktopPublishView {

    /**
     * Null if getPresenter() does not return a DesktopPublishPresenter; the listeners then ignore
     * input.
     */
    var presenter: DesktopPublishPresenter? = null
        private set

    private var cache: HashMap<*, *>? = null

    override fun getContext(): Context {
        return activity ?: throw NullPointerException("null cannot be cast to non-null type android.content.Context")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here, before onCreateView wires the listeners that read it.
        this.presenter = getPresenter() as? DesktopPublishPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and its presenter, across configuration changes.
        this.retainInstance = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.fragment_desktop_publish, container, false)
        view.findViewById<Button>(R.id.stopPublishButton).setOnClickListener(StopPublishClickListener(this))
        view.setOnTouchListener(FragmentTouchListener(this))
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.setOnTouchListener(null)
    }

    override fun onStart() {
        super.onStart()
        // Lets the sharing screen follow any orientation rather than a fixed one.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun getMvpView(): DesktopPublishView {
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
