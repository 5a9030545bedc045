/*
 * Tests the native modules of the package. It reads the method names the bridge would expose for
 * each module, shows toasts, resolves a string promise and drives the text input manager. The
 * tests take `modules[0]` as `ToastWidget` and `modules[1]` as `RNStringModule`, so they depend on
 * the order `createNativeModules` returns. The text-input tests wire a manager-made view to
 * recorded JS calls and check both the text kept and the overflow reported.
 */
package com.evrebex.scorpion.teams.module.widget

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.widget.string.RNStringModule
import com.evrebex.scorpion.teams.module.widget.textinput.RNTextInputManager
import com.evrebex.scorpion.teams.react.modules.TeamsReactPackage
import com.facebook.react.bridge.JavaModuleWrapper
import com.facebook.react.bridge.ModuleHolder
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.evrebex.scorpion.teams.module.widget.toast.ToastWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * Created once per test instance; the cast-by-index tests below rely on this list's order.
     */
    private val modules = TeamsReactPackage().createNativeModules(context)

    @Test
    fun everyModuleOfThePackageLoadsInTheBridge() {
        // the bridge reads each module's @ReactMethods as JavaModuleWrapper does
        val name = JavaModuleWrapper.MethodDescriptor::class.java.getDeclaredField("name").apply { isAccessible = true }
        // Builds the module-name-to-method-names map. Each module is wrapped in a `ModuleHolder`
        // and a `JavaModuleWrapper`, and the private `name` of each descriptor is read through the
        // field made accessible above. The names are sorted so the comparisons do not depend on
        // declaration order.
        val methods = modules.associate { m: NativeModule ->
            m.name to JavaModuleWrapper(null, ModuleHolder(m)).methodDescriptors.map { name.get(it) as String }.sorted()
        }
        assertEquals(listOf("hideToast", "showToast"), methods["ToastWidget"])
        assertEquals(listOf("getFirstWord"), methods["StringModule"])
        assertEquals(listOf("checkBackPermission", "requestBackPermission"), methods["BackToFrontPermissionAPI"])
    }

    @Test
    fun showToastShowsTheStyledToastView() {
        // Resumes the context with a real set-up activity, so the toast has a current activity to
        // show against.
        context.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        val toast = modules[0] as ToastWidget

        // With a type given, the icon is expected to be visible.
        toast.showToast("Muted", "AUDIO_MUTE")
        val view = ShadowToast.getLatestToast().view!!
        assertEquals("Muted", view.findViewById<TextView>(R.id.toast_textView).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<ImageView>(R.id.toast_imageView).visibility)

        // Called with the text alone, the toast is expected to hide its icon (GONE).
        toast.showToast("Plain")
        val plain = ShadowToast.getLatestToast().view!!
        assertEquals("Plain", plain.findViewById<TextView>(R.id.toast_textView).text.toString())
        assertEquals(View.GONE, plain.findViewById<ImageView>(R.id.toast_imageView).visibility)
    }

    @Test
    fun getFirstWordResolvesTheFirstCharacter() {
        var first: Any? = null
        (modules[1] as RNStringModule).getFirstWord("\uD83D\uDE00abc", PromiseImpl({ first = it[0] }, { first = it }))
        assertEquals("\uD83D\uDE00", first)
    }

    @Test
    fun textInputCutsAtFakeMaxLengthAndKeepsOnlyDigits() {
        val js = RecordingJsHost.attach(context)
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context)
        // Display metrics are initialised first because creating the view instance needs them.
        val manager = RNTextInputManager()
        val view = manager.createViewInstance(ThemedReactContext(context, context))
        // RN adds its own text watcher (addEventEmitters) before it sets the props
        view.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        manager.setFakeMaxLength(view, 5)
        manager.isOnlyNumber(view, true)

        // Seven digits against a limit of 5: "12345" is kept, and the cut-off "67" goes to JS.
        // `drop(2)` skips the first two entries of the recorded call, leaving the event name and
        // its argument.
        view.setText("1234567")
        assertEquals("12345", view.text.toString())
        assertEquals(listOf("MAX_LENGTH_EVENT", "67"), js.calls[0].drop(2))

        // A non-digit input is rejected as a whole; the text stays "12345", not "12".
        view.setText("12a")
        assertEquals("12345", view.text.toString())
    }

    @Test
    fun textInputCutsAtFakeMaxLengthSetAfterDigitsOnlyAndReportsTheTrimmedOverflow() {
        val js = RecordingJsHost.attach(context)
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context)
        val manager = RNTextInputManager()
        val digits = manager.createViewInstance(ThemedReactContext(context, context))
        // The props are set in the opposite order to the test above; the cut must still apply.
        manager.isOnlyNumber(digits, true)
        manager.setFakeMaxLength(digits, 5)
        digits.setText("1234567")
        assertEquals("12345", digits.text.toString())

        val text = manager.createViewInstance(ThemedReactContext(context, context))
        manager.setFakeMaxLength(text, 5)
        // " abcdefg" loses its leading space first. That leaves "abcdefg", 7 chars: "abcde" is
        // kept and the overflow reported is "fg", not " abcdefg" cut at 5.
        text.setText(" abcdefg")
        assertEquals("abcde", text.text.toString())
        assertEquals(listOf("MAX_LENGTH_EVENT", "fg"), js.calls.last().drop(2))
    }
}
