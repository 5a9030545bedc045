package com.evrebex.scorpion.teams.ui.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.EditTextDialog
import com.evrebex.scorpion.teams.ui.dialog.pwddialog.PasswordDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The dialog kit's input dialogs: what their buttons hand back. */
@RunWith(RobolectricTestRunner::class)
class DialogKitTest {
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val answers = mutableListOf<String>()

    @Before @After fun noDialogOpen() { DialogStore.MeetingFlags.isDialogOpen = false }

    private fun on(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test fun editTextConfirmsOnlyNonBlankTextCutToItsLimit() {
        EditTextDialog(activity, "Rename", "name", "", DialogStore.DialogType.UNSPECIFIED, { answers += it }, { answers += "cancel" }, 30).show()
        shadowOf(Looper.getMainLooper()).idle()
        val input = on(R.id.editText) as EditText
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
        dialog.showPasswordPrompt()
        on(R.id.cancelBtn).performClick()
        assertEquals(listOf("8888", "cancel"), answers)
    }
}
