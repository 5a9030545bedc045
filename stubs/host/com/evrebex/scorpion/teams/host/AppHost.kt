// Stand-in for the phone and the React Native JS runtime when the program is started from the command
// line: Robolectric boots the manifest's Application and launcher Activity, then this class plays the
// JS host's part from a script (-Dhost.script=FILE, see README "Start"). Not a test (no *Test name).
package com.evrebex.scorpion.teams.host

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.BaseJavaModule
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
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import com.syviza.libeasinote.whiteboard.views.BaseWhiteboardView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {
    private val api = MeetingApiServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val activity get() = activities.last().get()
    private val services = HashMap<String, ServiceController<out Service>>()
    /** The windows on screen, the top one first: the foreground activity's, the popups and dialogs over it, floating windows. */
    private val windows: List<View> get() {
        val all = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        val from = all.indexOfFirst { (it.layoutParams as? WindowManager.LayoutParams)?.token == activity.window.attributes.token }   // its first (a dialog its onCreate shows comes before its own)
        return all.filterIndexed { i, w -> w.isShown && (i >= from || type(w) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) }
            .sortedBy { when { type(it) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW -> 2; type(it) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION -> 0; else -> 1 } }
            .reversed()   // the activity's own window under its dialogs and popups, floating windows over them
    }
    /** the last intent no activity here could open (`result` answers it) */
    private var intent: Intent? = null
    /** the app's pending permission request (the platform's permission screen; `grant`/`deny` answer it) */
    private var asked: Intent? = null
    private val viewManagers = HashMap<String, ViewManager<View, *>>()
    /** views made by `props`, by view manager name */
    private val made = HashMap<String, View>()
    private val boards = mutableSetOf<BaseWhiteboardView>()
    private var toastsShown = 0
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
        // the phone's gallery app: it answers a pick (ACTION_PICK, scripts answer it with `result OK URI`)
        ComponentName("com.android.gallery", "com.android.gallery.Pick").let { shadowOf(app.packageManager).run { addActivityIfNotPresent(it); addIntentFilterForActivity(it,
            IntentFilter(Intent.ACTION_PICK).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") }) } }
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
                @Suppress("UNCHECKED_CAST")
                p.createViewManagers(context).forEach { viewManagers[it.name] = it as ViewManager<View, *> }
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
                .replace("\$SELF", ShadowRoomJNI.self?.uuid ?: "").replace("\$SESSION", ShadowRoomJNI.current?.info?.id ?: "")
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
                    "tree" -> windows.reversed().forEach { dump(it, 0) }
                    "click" -> say("click $arg -> ${target(arg) { it.isClickable }.let { it.isPressed = true; it.performClick().also { _ -> it.isPressed = false } }}")
                    "longclick" -> say("longclick $arg -> ${target(arg) { it.isLongClickable }.performLongClick()}")
                    "tap" -> view<View>(arg).let { touch(it, listOf(it.width / 2f to it.height / 2f)) }
                    "touch" -> touch(view(arg), parts[2].split(' ').map { p -> p.split(',').let { it[0].toFloat() to it[1].toFloat() } })
                    "key", "back" -> (if (parts[0] == "back") KeyEvent.KEYCODE_BACK else arg.toIntOrNull() ?: KeyEvent::class.java.getField("KEYCODE_$arg").getInt(null))
                        .let { code -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, code)) } }
                    "type" -> view<TextView>(arg).let { it.text = parts.getOrElse(2) { "" }; say("typed into $arg: \"${it.text}\"") }
                    "props" -> made.getOrPut(arg) {
                        (ViewManager::class.java.getDeclaredMethod("createViewInstance", ThemedReactContext::class.java).apply { isAccessible = true }
                            .invoke(viewManagers.getValue(arg), ThemedReactContext(context, activity)) as View)
                            .also { (it as? TextView)?.doAfterTextChanged { } }   // in place of RN's own text watcher, which comes first
                    }.let { viewManagers.getValue(arg).updateProperties(it, ReactStylesDiffMap(toMap(JSONObject(parts[2])))) }
                    "grant", "deny" -> permit(parts[0] == "grant", line.split(Regex("\\s+")).drop(1))
                    "overlays" -> ShadowSettings.setCanDrawOverlays(arg != "off")
                    "result" -> (mapOf("OK" to Activity.RESULT_OK, "CANCELED" to Activity.RESULT_CANCELED)[arg] ?: arg.toInt()).let { code ->
                        val asking = intent ?: error("no intent awaits a result")
                        // a camera that took its photo has written it (a plain picture) where the intent asked
                        asking.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)?.takeIf { code == Activity.RESULT_OK }?.let { out -> app.contentResolver.openOutputStream(out)!!
                            .use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
                        shadowOf(activity).receiveResult(asking, code, Intent().apply { parts.getOrNull(2)?.let { data = Uri.parse(it) } })
                    }
                    "pause" -> stop(activities.last().pause())
                    "resume" -> restart(activities.last())
                    "rotate" -> { RuntimeEnvironment.setQualifiers("+$arg"); activities.last().configurationChange(app.resources.configuration) }
                    "network" -> {
                        val kind = mapOf("wifi" to ConnectivityManager.TYPE_WIFI, "mobile" to ConnectivityManager.TYPE_MOBILE)[arg]
                        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
                            kind?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
                                .apply { ReflectionHelpers.setField(this, "mTypeName", arg.uppercase()) } })   // "WIFI", "MOBILE", as the platform names them
                        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                        ShadowRoomJNI.network(kind != null)   // the engine's connections reconnect, then connect
                    }
                    "uncaught" -> Thread({ throw RuntimeException(line.substringAfter(' ')) }, "host-thread").run { start(); join() }
                    "constants" -> say("$arg constants ${JSONObject((modules.getValue(arg) as BaseJavaModule).constants.orEmpty())}")
                    "screenshot" -> screenshot(File(arg))
                    else -> say("line ${n + 1}: unknown command '${parts[0]}'")
                }
                settle()
            } catch (e: Throwable) {
                if (ShadowProcess.wasKilled(Process.myPid())) { say("program ended: its process was killed, its screens closed (${activities.reversed().joinToString { it.get().javaClass.name }}); no more lines played"); break }
                val cause = (e as? InvocationTargetException)?.targetException ?: e
                say("line ${n + 1}: '$line' failed: $cause")
                cause.stackTrace.take(5).forEach { say("    at $it") }
            }
        }
        api.shutdown()
        servers.stop()
    }

    private fun say(s: String) = println("host> $s")

    /** Launches [cls] as the program would and makes it the foreground activity. */
    private fun start(cls: Class<out Activity>, intent: Intent) {
        val below = activities.lastOrNull()?.pause()
        val c = Robolectric.buildActivity(cls, intent).setup()
        val a = c.get()
        if (!a.window.isFloating) below?.let { stop(it) }   // a screen another covers is stopped (one under a dialog-like screen only paused)
        if (a is ReactActivity) {
            // no JS bundle runs here (its context thread fails to load the JS engine): the activity's
            // instance manager sends its events to our context instead
            ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }
                .set((a.application as ReactApplication).reactNativeHost.reactInstanceManager, context)
        }
        activities += c
        context.onHostResume(a)
        say("foreground ${cls.name}")
    }

    /** A screen off the screen (covered, or the app in the background) is stopped, its window hidden as the platform hides it. */
    private fun stop(c: ActivityController<out Activity>) = c.stop().apply { get().window.decorView.visibility = View.INVISIBLE }

    /** A screen back on the screen: restarted (restart() starts it too), resumed, shown. */
    private fun restart(c: ActivityController<out Activity>) = c.restart().resume().visible()

    /**
     * Runs what the engine thread and the main thread have queued, gives new whiteboards a surface, opens activities
     * (an intent for a screen outside the program is printed) and runs services started meanwhile, prints JS events and toasts.
     */
    private fun settle() {
        repeat(3) {
            check(!ShadowProcess.wasKilled(Process.myPid())) { "the process was killed" }   // as on a phone, nothing of the app runs after
            MaxEngineHost.awaitIdle()
            shadowOf(Looper.getMainLooper()).idle()
            giveSurfaces()
        }
        check(!ShadowProcess.wasKilled(Process.myPid())) { "the process was killed" }
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (servers.take(next)) continue
            if (next.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                asked = next; say("permissions asked: ${next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.joinToString()}"); continue
            }
            @Suppress("UNCHECKED_CAST")
            val cls = next.component?.let { runCatching { Class.forName(it.className) }.getOrNull() } as Class<out Activity>?
            val task = activities.indexOfFirst { it.get().javaClass == cls }
            if (task >= 0 && app.packageManager.getActivityInfo(next.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                activities.drop(task + 1).forEach { it.get().finish() }   // singleTask: the screens above it are cleared, it gets the intent
                activities[task].newIntent(next)
                if (task == activities.lastIndex && activity.window.decorView.visibility != View.VISIBLE) { restart(activities[task]); say("foreground ${cls!!.name}") }   // the app in the background comes to the front
            } else if (cls != null) start(cls, next) else { intent = next; say("intent ${next.action ?: next.component?.flattenToShortString()} ${next.data ?: ""}".trim()) }
        }
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            val name = next.component!!.className
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<out Service>, next).create() }.withIntent(next).startCommand(0, 1)
            say("service $name")
        }
        while (true) services.remove((shadowOf(app).nextStoppedService ?: break).component!!.className)?.destroy()
        val top = activity
        while (activities.size > 1 && activity.isFinishing) {
            val done = activities.removeAt(activities.lastIndex).apply { if (get() === top) pause() }
            val a = done.get()   // its result goes to the screen that started it for a result, then the screen below comes back
            if (requestCode(a.intent) >= 0) shadowOf(activity).receiveResult(a.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
            if (!activity.isFinishing) {
                if (a.window.isFloating) activities.last().resume() else restart(activities.last())
                if (activity !is ReactActivity) context.onHostResume(activity)   // a ReactActivity tells the context itself
            }
            say("finished ${done.stop().destroy().get().javaClass.name}")
            if (!activity.isFinishing) say("foreground ${activity.javaClass.name}")
        }
        for (call in js.calls.drop(eventsShown)) {
            say("js event ${call.drop(2).joinToString(" ") { show(it) }}")
        }
        eventsShown = js.calls.size
        val toasts = shadowOf(app).shownToasts
        for (t in toasts.drop(toastsShown)) say("toast ${ReflectionHelpers.getField<String?>(Shadow.extract(t), "text") ?: texts(t.view)}")
        toastsShown = toasts.size
    }

    /** A whiteboard on screen gets a Surface as the tests give it: one that is not valid, so its drawing threads wait. */
    private fun giveSurfaces() {
        for (board in windows.flatMap { all(it) }.filterIsInstance<BaseWhiteboardView>().filter { it.width > 0 && boards.add(it) }) {
            val field = BaseWhiteboardView::class.java.getDeclaredField("holder").apply { isAccessible = true }
            val holder = field.get(board) as SurfaceHolder
            val given = object : SurfaceHolder by holder {
                val invalid = Surface().apply { release() }
                override fun getSurface() = invalid
            }
            field.set(board, given)
            shadowOf(board).fakeSurfaceHolder.callbacks.toList().forEach {
                it.surfaceCreated(given)
                it.surfaceChanged(given, PixelFormat.TRANSLUCENT, board.width, board.height)
            }
        }
    }

    /** A person taps Allow or Deny: the permissions are granted or refused, and the last request the app made is answered. */
    private fun permit(grant: Boolean, names: List<String>) {
        val perms = names.map { if ('.' in it) it else "android.permission.$it" }.toTypedArray()
        if (grant) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        val request = asked ?: return
        asked = null
        // answered as the platform's permission screen answers: a result the activity dispatches (its next request is then asked)
        val wanted = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, wanted)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, wanted.map { activity.checkSelfPermission(it) }.toIntArray()))
    }

    /** The request code [intent] was started with as the instrumentation recorded it (-1: not for a result). */
    private fun requestCode(intent: Intent) = runCatching { ReflectionHelpers.getField<Int>(ReflectionHelpers.callInstanceMethod<Any>(shadowOf(
        ShadowInstrumentation.getInstrumentation()), "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, intent)), "requestCode") }.getOrDefault(-1)

    /** A finger on [v] along points in its own coordinates (one point: a tap), sent to its window as the screen does. */
    private fun touch(v: View, points: List<Pair<Float, Float>>) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        val path = if (points.size == 1) points + points else points
        path.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0).let { v.rootView.dispatchTouchEvent(it); it.recycle() }
            waitFor(30)   // a finger takes its time: the app's threads answer meanwhile (a board's writing lock)
        }
    }

    /** Lets background threads (HTTP, thread pools) run for [ms] while the main looper's clock passes [ms]. */
    private fun waitFor(ms: Long) {
        repeat((ms / 10).toInt()) {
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
                    if (m.name == "resolve") a?.firstOrNull()?.let { last = if (it is String) it else show(it) }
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
        result?.let { last = it.toString() }
    }

    /** what the last room/api hook returned or a promise resolved ($LAST in a line), e.g. a joined member's uuid */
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
        is ReadableMap, is ReadableArray -> json(v).toString()
        is String -> JSONObject.quote(v)
        else -> v.toString()
    }

    /** [v] as JSON, maps and arrays in it too */
    private fun json(v: Any?): Any? = when (v) {
        is ReadableMap -> JSONObject(v.toHashMap().mapValues { json(it.value) })
        is ReadableArray -> JSONArray(v.toArrayList().map { json(it) })
        else -> v
    }

    /** The view `ID` or `ID#N` (the Nth with that id) in the top window that has it, or the view `props` made for a view manager. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> view(name: String): T {
        made[name]?.let { return it as T }
        val id = app.resources.getIdentifier(name.substringBefore('#'), "id", app.packageName)
        require(id != 0) { "no id '$name'" }
        val n = name.substringAfter('#', "1").toInt()
        return windows.firstNotNullOfOrNull { w -> all(w).filter { it.id == id }.elementAtOrNull(n - 1) } as T? ?: error("no view '$name' on screen")
    }

    /** [name]'s view or its nearest ancestor that [can] (be clicked, long-clicked), as a finger reaches it. */
    private fun target(name: String, can: (View) -> Boolean) = view<View>(name).let { v -> generateSequence(v) { it.parent as? View }.firstOrNull(can) ?: v }

    private fun texts(v: View?) = v?.let { all(it).filterIsInstance<TextView>().joinToString(" ") { t -> t.text } }

    private fun type(window: View) = (window.layoutParams as? WindowManager.LayoutParams)?.type ?: 0

    private fun dump(v: View, depth: Int) {
        val id = if (v.id > 0) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.let { " \"${it.text}\"" } ?: ""
        say("  ".repeat(depth) + v.javaClass.simpleName + id + text +
            " [${v.left},${v.top} ${v.width}x${v.height}]" + if (v.visibility != View.VISIBLE) " (hidden)" else "")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    /** The windows as the screen shows them; a whiteboard's surface shows what its board posts to it (its drawing bitmap). */
    private fun screenshot(file: File) {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val surfaces = boards.filter { it.isShown && it.getDrawingBitmap() != null }
        surfaces.forEach { it.background = BitmapDrawable(it.resources, it.getDrawingBitmap()) }
        for (w in windows.reversed()) {
            val p = w.layoutParams as WindowManager.LayoutParams   // placed as the window manager places it
            val screen = Rect(0, 0, bmp.width, bmp.height)
            val at = Rect().also { Gravity.apply(p.gravity, w.width, w.height, screen, p.x, p.y, it); Gravity.applyDisplay(p.gravity, screen, it) }
            canvas.save(); canvas.translate(at.left.toFloat(), at.top.toFloat()); w.draw(canvas); canvas.restore()
        }
        surfaces.forEach { it.background = null }
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        say("screenshot ${file.path} ${bmp.width}x${bmp.height}")
    }
}

/** [v] and every view under it. */
internal fun all(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
