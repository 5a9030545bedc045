/*
 * Tests the custom dialogs by opening each one on a plain Activity and working its views through
 * ShadowDialog.getLatestDialog(). Callbacks add strings to answers, so one equality check confirms
 * both which callbacks ran and their order. Some tests also read or set the static flags on
 * DialogStore (MeetingFlags.isDialogOpen, floatPromptShown) that the dialogs consult or update.
 * After each show, the main looper is idled so the dialog's layout and listeners are in place
 * before the test touches them.
 */
package com.evrebex.scorpion.teams.ui.dialog

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ConfirmDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.EditTextDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.SelectDialog
import com.evrebex.scorpion.teams.ui.dialog.meetinginfo.MeetingInfoLandscapeDialog
import com.evrebex.scorpion.teams.ui.dialog.meetinginfo.MeetingInfoSheetPresenter
import com.evrebex.scorpion.teams.ui.dialog.passtouch.TopPermissionDialog
import com.evrebex.scorpion.teams.ui.dialog.pwddialog.PasswordDialog
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The dialog kit's input dialogs: what their buttons hand back. */
@RunWith(RobolectricTestRunner::class)
class DialogKitTest {
    /**
     * Lazy, so the Activity is built inside a running Robolectric test, and only by tests that
     * need it.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val answers = mutableListOf<String>()


    /**
     * Always searches the newest dialog, so once a later dialog is shown, lookups go to that one.
     */
    private fun on(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test fun editTextConfirmsOnlyNonBlankTextCutToItsLimit() {
        // The limit of 30 is what the 40-character input must be cut to before it is handed back.
        EditTextDialog(activity, "Rename", "name", "", DialogStore.DialogType.UNSPECIFIED, { answers += it }, { answers += "cancel" }, 30).show()
        shadowOf(Looper.getMainLooper()).idle()
        val input = on(R.id.editText) as EditText
        // Text of only spaces counts as blank and must leave the confirm button disabled.
        input.setText("   ")
        assertFalse(on(R.id.confirmBtn).isEnabled)
        input.setText("x".repeat(40))
        assertTrue(on(R.id.confirmBtn).isEnabled)
        on(R.id.confirmBtn).performClick()
        assertEquals(listOf("x".repeat(30)), answers)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun passwordConfirmHandsBackTheTypedPasswordAndCancelCallsCancel() {
        val dialog = PasswordDialog(activity, DialogStore.DialogType.UNSPECIFIED, { answers += it }, { answers += "cancel" })
        dialog.showPasswordPrompt()
        shadowOf(Looper.getMainLooper()).idle()
        (on(R.id.editText) as EditText).setText("8888")
        on(R.id.confirmBtn).performClick()
        // The prompt is shown again before the cancel click, so cancel is tested on a fresh prompt
        // after the confirm; answers must be the typed password and then "cancel".
        dialog.showPasswordPrompt()
        on(R.id.cancelBtn).performClick()
        assertEquals(listOf("8888", "cancel"), answers)
    }

    /**
     * Runs every pending main-looper task, e.g. the dialog's show and any dismiss posted by a
     * click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun selectHandsBackTheChosenItemAndLeavesClosingToTheCaller() {
        SelectDialog(activity, arrayListOf("a", "b"), { holder, item -> holder.textView.text = item }, { answers += it }).show()
        idle()
        (on(R.id.recyclerView) as RecyclerView).getChildAt(1).performClick()
        assertEquals(listOf("b"), answers)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun confirmCallsItsCallbackAndCloses() {
        // An empty title must hide the title view; confirming must run the callback, close the
        // dialog and clear the shared isDialogOpen flag.
        ConfirmDialog(activity, "", "text", false, "OK", DialogStore.DialogType.UNSPECIFIED) { answers += "ok" }.show()
        idle()
        assertEquals(View.GONE, on(R.id.title).visibility)
        on(R.id.confirmBtn).performClick()
        idle()
        assertEquals(listOf("ok"), answers)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(DialogStore.MeetingFlags.isDialogOpen)
    }

    @Test fun oneButtonWaitsWhileAnotherDialogIsOpenAndItsButtonCloses() {
        val dialog = OneButtonDialog(activity, "note")
        // While the shared flag says another dialog is open, show must do nothing; the flag is
        // static, so it is cleared again before the second show.
        DialogStore.MeetingFlags.isDialogOpen = true
        dialog.show()
        assertFalse(dialog.isShowing())
        DialogStore.MeetingFlags.isDialogOpen = false
        dialog.show()
        idle()
        on(R.id.confirmBtn).performClick()
        idle()
        assertFalse(dialog.isShowing())
    }

    @Test fun topPermissionShowsTheSecondRowOnlyWithBothTexts() {
        // Only one second-row text is given here, so the second row must stay hidden; with the
        // last argument false, the background is hidden too.
        val dialog = TopPermissionDialog(activity, "t", "s", "t2", "", R.drawable.ic_signal_0, 0, false)
        dialog.showIfHidden()
        idle()
        assertEquals(View.GONE, on(R.id.topTitle2).visibility)
        assertEquals(View.GONE, on(R.id.bg).visibility)
        dialog.dismissNow()
        idle()
        // With both second-row texts and the last argument true, the second sub-text must show,
        // logo2 must be hidden, and floatPromptShown must stay set only until the dialog is
        // dismissed.
        TopPermissionDialog(activity, "t", "s", "t2", "s2", R.drawable.ic_signal_0, 0, true).apply { showIfHidden(); idle() }
        assertEquals(View.VISIBLE, on(R.id.topSubText2).visibility)
        assertEquals(View.GONE, on(R.id.logo2).visibility)
        assertTrue(DialogStore.floatPromptShown)
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertFalse(DialogStore.floatPromptShown)
    }

    @Test fun withItsBackgroundTheTopPermissionDialogKeepsItsTitlesOnScreenOverTheBackground() {
        TopPermissionDialog(activity, "t", "s", "t2", "s2", R.drawable.ic_signal_0, 0, true).showIfHidden()
        idle()
        // getGlobalVisibleRect returns true only when some part of the view is on screen, so each
        // title must not be fully covered or clipped; the background must match the content's
        // height.
        for (id in listOf(R.id.topTitle, R.id.topSubText, R.id.topTitle2, R.id.topSubText2)) assertTrue(on(id).getGlobalVisibleRect(Rect()))
        assertEquals(on(R.id.topContent).height, on(R.id.bg).height)
        ShadowDialog.getLatestDialog().dismiss()
        idle()
    }

    @Test fun meetingInfoNumberRowCopiesTheSpacedNumberAndCloseEndsTheDialog() {
        // The preference module is created before the store that reads it.
        SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
        val store = MeetingStateStore(IMeetingEngine.ConferenceInfo("123456789", "Weekly", "pw", HashMap(), 0L,
            IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
        // Every engine call answers null; the dialog only needs the store's info and the
        // clipboard.
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMeetingEngine::class.java)) { _, _, _ -> null } as IMeetingEngine
        val dialog = MeetingInfoLandscapeDialog(activity, MeetingInfoSheetPresenter(store, engine, UserState()))
        dialog.show()
        idle()
        assertEquals("Weekly", (on(R.id.meetingTitle) as TextView).text.toString())
        on(R.id.infoMeetingNumberLayout).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The nine-digit number is copied in groups of four from the left, "1234 5678", with the
        // leftover digit "9" last.
        assertEquals("1234 5678 9", clip.getItemAt(0).text.toString())
        dialog.close()
        idle()
        assertFalse(dialog.isShowing())
    }
}
