// Stand-in for the phone and the React Native JS runtime when the program is started from the command
// line: Robolectric boots the manifest's Application and launcher Activity, then this class plays the
// JS host's part from a script (-Dhost.script=FILE, see README "Start"). Not a test (no *Test name).
package com.evrebex.scorpion.teams.host

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.RecordingJsHost
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {
    private val api = MeetingApiServer()
    private val activities = mutableListOf<Activity>()
    private val activity get() = activities.last()
    /** The dialog on screen (over the activity), if any: `click` and `tree` reach it first. */
    private val dialog get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private lateinit var context: ReactApplicationContext
    private lateinit var js: RecordingJsHost
    private val modules = linkedMapOf<String, NativeModule>()
    private var eventsShown = 0
    private lateinit var servers: HostServers

    @Test
    fun run() {
        api.start()
        val app = RuntimeEnvironment.getApplication()
        say("application ${app.javaClass.name}; API server ${api.baseUrl} (token ${api.token}; \$API in a line)")
        servers = HostServers(app, api, ::say).apply { start() }
        // the JS side: one React context whose catalyst instance records what the modules send to JS
        context = ReactApplicationContext(app)
        js = RecordingJsHost.attach(context)
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        start(Class.forName(launch.component!!.className) as Class<out Activity>, launch)
        // the modules, created from the host's packages the way the bridge creates them
        val host = (app as ReactApplication).reactNativeHost
        val getPackages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        for (p in getPackages.invoke(host) as List<ReactPackage>) {
            try {
                if (p is TurboReactPackage) {
                    for (name in p.reactModuleInfoProvider.reactModuleInfos.keys) {
                        try { p.getModule(name, context)?.let { modules[it.name] = it } } catch (e: Throwable) { }
                    }
                } else {
                    p.createNativeModules(context).forEach { modules[it.name] = it }
                }
            } catch (e: Throwable) {
                say("package ${p.javaClass.name}: $e")
            }
        }
        say("modules: ${modules.keys.joinToString()}")
        // the bridge calls initialize() on each (here: the app's own) module once the instance is up (observers registered there)
        modules.values.filter { it.javaClass.name.startsWith("com.evrebex.") }.forEach { try { it.initialize() } catch (e: Throwable) { say("initialize ${it.name}: $e") } }
        settle()
        val script = System.getProperty("host.script") ?: error("pass -Dhost.script=FILE")
        for ((n, raw) in File(script).readLines().withIndex()) {
            val line = servers.expand(raw.trim()).replace("\$API", api.baseUrl).replace("\$LAST", last)
            if (line.isEmpty() || line.startsWith("#")) continue
            val parts = line.split(Regex("\\s+"), limit = 3)
            val arg = parts.getOrElse(1) { "" }
            try {
                when (parts[0]) {
                    "echo" -> say(line.substringAfter("echo").trim())
                    "call" -> call(arg, parts[2].substringBefore(' '), parts[2].substringAfter(' ', "[]"))
                    "room" -> hook(ShadowRoomJNI.Companion, arg, parts.getOrElse(2) { "[]" })
                    "api" -> hook(api, arg, parts.getOrElse(2) { "[]" })
                    in servers.names -> parts.getOrElse(2) { "[]" }.let { hook(servers.target(parts[0], arg, JSONArray(it).length()), arg, it) }
                    "wait" -> waitFor(arg.toLong())
                    "activity" -> say("foreground ${activity.javaClass.name}")
                    "tree" -> { dump(activity.window.decorView, 0); dialog?.let { say("dialog:"); dump(it.window!!.decorView, 1) } }
                    "click" -> say("click $arg -> ${view<View>(arg).performClick()}")
                    "type" -> { view<TextView>(arg).text = parts.getOrElse(2) { "" }; say("typed into $arg") }
                    "screenshot" -> screenshot(File(arg))
                    else -> say("line ${n + 1}: unknown command '${parts[0]}'")
                }
                settle()
            } catch (e: Throwable) {
                say("line ${n + 1}: '$line' failed: ${(e as? java.lang.reflect.InvocationTargetException)?.targetException ?: e}")
            }
        }
        api.shutdown()
        servers.stop()
    }

    private fun say(s: String) = println("host> $s")

    /** Launches [cls] as the program would and makes it the foreground activity. */
    private fun start(cls: Class<out Activity>, intent: Intent) {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        if (a is ReactActivity) {
            // no JS bundle runs here (its context thread fails to load the JS engine): the activity's
            // instance manager sends its events to our context instead
            ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }
                .set((a.application as ReactApplication).reactNativeHost.reactInstanceManager, context)
        }
        activities += a
        context.onHostResume(a)
        say("foreground ${cls.name}")
    }

    /** Runs what the engine thread and the main thread have queued, then opens activities started meanwhile. */
    private fun settle() {
        repeat(3) {
            MaxEngineHost.awaitIdle()
            shadowOf(Looper.getMainLooper()).idle()
        }
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (servers.take(next)) continue
            @Suppress("UNCHECKED_CAST")
            start(Class.forName(next.component!!.className) as Class<out Activity>, next)
        }
        while (activities.size > 1 && activity.isFinishing) say("finished ${activities.removeAt(activities.size - 1).javaClass.name}")
        for (call in js.calls.drop(eventsShown)) {
            say("js event ${call.drop(2).joinToString(" ") { show(it) }}")
        }
        eventsShown = js.calls.size
    }

    /** Lets background threads (HTTP, thread pools) run for [ms] while the main looper's clock keeps pace. */
    private fun waitFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            settle()
        }
    }

    private fun call(moduleName: String, methodName: String, argsJson: String) {
        val module = modules[moduleName] ?: error("no module '$moduleName'")
        val method = module.javaClass.methods.firstOrNull { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
            ?: error("no @ReactMethod $moduleName.$methodName")
        val json = JSONArray(argsJson)
        var i = 0
        val args = method.parameterTypes.map { type ->
            when (type) {
                // not PromiseImpl: its reject builds a WritableNativeMap, which needs React Native's native library
                Promise::class.java -> Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
                    say("$moduleName.$methodName ${m.name} ${a.orEmpty().joinToString { v -> if (v is Throwable) v.toString() else show(v) }}")
                }
                Callback::class.java -> Callback { say("$moduleName.$methodName callback ${it.joinToString { v -> show(v) }}") }
                else -> convert(json.opt(i++), type)
            }
        }
        say("call $moduleName.$methodName $argsJson")
        method.isAccessible = true   // as React Native's bridge does: a module class need not be public
        method.invoke(module, *args.toTypedArray())
    }

    /** Calls a stand-in's hook by name with JSON arguments (the overload with as many parameters). */
    private fun hook(target: Any, name: String, argsJson: String) {
        val json = JSONArray(argsJson)
        val method = target.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == json.length() }
            ?: error("no ${target.javaClass.simpleName}.$name with ${json.length()} arguments")
        val result = method.invoke(target, *method.parameterTypes.mapIndexed { i, t -> convert(json.opt(i), t) }.toTypedArray())
        say("$name -> ${show(result)}")
        last = result?.toString() ?: ""
    }

    /** what the last room/api hook returned ($LAST in a line), e.g. a joined member's uuid */
    private var last = ""

    private fun convert(v: Any?, type: Class<*>): Any? = when {
        v == null || v == JSONObject.NULL -> null
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (v as Number).toInt()
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (v as Number).toLong()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (v as Number).toDouble()
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (v as Number).toFloat()
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> v as Boolean
        type == String::class.java -> v.toString()
        type.isEnum -> type.enumConstants.first { (it as Enum<*>).name == v }
        ReadableMap::class.java.isAssignableFrom(type) -> toMap(v as JSONObject)
        ReadableArray::class.java.isAssignableFrom(type) -> toArray(v as JSONArray)
        else -> v
    }

    private fun plain(v: Any?): Any? = when (v) {
        is JSONObject -> toMap(v)
        is JSONArray -> toArray(v)
        JSONObject.NULL -> null
        else -> v
    }

    private fun toMap(o: JSONObject) = JavaOnlyMap().also { m ->
        for (k in o.keys()) when (val v = plain(o.get(k))) {
            null -> m.putNull(k)
            is Boolean -> m.putBoolean(k, v)
            is Int -> m.putInt(k, v)
            is Number -> m.putDouble(k, v.toDouble())
            is String -> m.putString(k, v)
            is JavaOnlyMap -> m.putMap(k, v)
            is JavaOnlyArray -> m.putArray(k, v)
        }
    }

    private fun toArray(a: JSONArray) = JavaOnlyArray().also { arr ->
        for (i in 0 until a.length()) when (val v = plain(a.get(i))) {
            null -> arr.pushNull()
            is Boolean -> arr.pushBoolean(v)
            is Int -> arr.pushInt(v)
            is Number -> arr.pushDouble(v.toDouble())
            is String -> arr.pushString(v)
            is JavaOnlyMap -> arr.pushMap(v)
            is JavaOnlyArray -> arr.pushArray(v)
        }
    }

    private fun show(v: Any?): String = when (v) {
        is ReadableMap -> JSONObject(v.toHashMap() as Map<*, *>).toString()
        is ReadableArray -> JSONArray(v.toArrayList()).toString()
        is String -> JSONObject.quote(v)
        else -> v.toString()
    }

    private fun <T : View> view(idName: String): T {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        require(id != 0) { "no id '$idName'" }
        return dialog?.findViewById<T>(id) ?: activity.findViewById<T>(id) ?: error("no view with id '$idName' on screen")
    }

    private fun dump(v: View, depth: Int) {
        val id = if (v.id > 0) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.let { " \"${it.text}\"" } ?: ""
        say("  ".repeat(depth) + v.javaClass.simpleName + id + text +
            " [${v.left},${v.top} ${v.width}x${v.height}]" + if (v.visibility != View.VISIBLE) " (hidden)" else "")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun screenshot(file: File) {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // a dialog of this activity is drawn over it, from its window's top left
        dialog?.takeIf { d -> generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }?.window?.decorView?.draw(Canvas(bmp))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        say("screenshot ${file.path} ${bmp.width}x${bmp.height}")
    }
}
