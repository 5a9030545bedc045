/*
 * Checks MvpPresenter's Rx binding against one PublishSubject. A presenter that binds in
 * onAttached receives events until detachView, which calls onDetached and drops the subscription.
 * A presenter overriding attachView can still subscribe with the obs.bind { } form. A bare
 * RxBinder refuses to bind before init.
 */
package com.evrebex.scorpion.teams.ui.base

import android.content.Context
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MvpPresenterTest {
    private class TestView : BaseView {
        override fun getContext(): Context? = null
    }

    /**
     * Shared by both presenters; hasObservers() on it shows whether a subscription is still live.
     */
    private val events = PublishSubject.create<Int>()

    /** Binds in onAttached, as the presenters that keep MvpPresenter's attachView do. */
    private inner class AttachedPresenter : MvpPresenter<TestView>() {
        val received = mutableListOf<Int>()
        var detached = false
        override fun onAttached(view: TestView) = bind(events) { received += it }
        override fun onDetached(view: TestView) { detached = true }
    }

    /** Overrides attachView without initBinder(), and binds with the obs.bind { } form. */
    private inner class OverridingPresenter : MvpPresenter<TestView>() {
        val received = mutableListOf<Int>()
        override fun attachView(view: TestView) {
            events.bind { received += it }
        }
    }

    @Test fun attachBindsAndDetachDropsSubscriptions() {
        val presenter = AttachedPresenter()
        val view = TestView()
        presenter.attachView(view)
        events.onNext(1)
        presenter.detachView(view)
        // Sent after detachView, so received must stay [1].
        events.onNext(2)
        assertEquals(listOf(1), presenter.received)
        assertEquals(true, presenter.detached)
        // No observers left shows the subscription was disposed, not merely ignored.
        assertFalse(events.hasObservers())
    }

    @Test fun presenterOverridingAttachViewCanBind() {
        val presenter = OverridingPresenter()
        presenter.attachView(TestView())
        events.onNext(7)
        assertEquals(listOf(7), presenter.received)
    }

    @Test(expected = UnsupportedOperationException::class)
    fun binderRefusesToBindBeforeInit() {
        RxBinder().bind(events) {}
    }
}
