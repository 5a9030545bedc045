/*
 * A process-wide singleton that picks a frame buffer lock and renderer for a device type and
 * registers the app with a separate render service. start keeps the context weakly, binds the
 * service with BIND_AUTO_CREATE, then builds the lock and renderer; getLock and getRenderer return
 * null until start has run. Once connected, the binder is wrapped as FBRegistrar, and the package
 * name, device type and heartbeat callback are registered. On disconnect the manager binds again.
 */
package com.evrebex.synevel.fb

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import com.evrebex.synevel.fb.lock.CursorFBLock
import com.evrebex.synevel.fb.lock.FB0Lock
import com.evrebex.synevel.fb.lock.FBLock
import com.evrebex.synevel.fb.renderer.CursorFBRenderer
import com.evrebex.synevel.fb.renderer.FBRendererInterface
import com.evrebex.synevel.fb.renderer.Hisi510FB0Renderer
import com.evrebex.synevel.fb.renderer.Rk3399DRMRenderer
import com.evrebex.synevel.fb.renderer.Rk3399FB0Renderer
import java.lang.ref.WeakReference

class FBManager private constructor() : ServiceConnection {

    private val TAG = "FBManager"

    /**
     * Compared for exact equality in matchesSdk. For example, SDK 26 returns false, just as SDK 24
     * does.
     */
    private val requiredSdk = 25

    private val servicePackage = "com.evrebex.synevel.fbrenderservice"
    private val protectServiceName = "$servicePackage.ProtectService"
    private val connectionCallback = FBManagerCallback(this)

    /**
     * If the context has been collected, both binding and registration are skipped without any
     * error.
     */
    private var contextRef: WeakReference<Context>? = null
    private var service: FBRegistrar? = null

    private var deviceType: FBDeviceType? = null
    private var lock: FBLock? = null
    private var renderer: FBRendererInterface? = null

    private fun bindProtectService() {
        val intent = Intent().apply {
            setComponent(ComponentName(servicePackage, protectServiceName))
        }
        val context = contextRef?.get()
        context?.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun getLock() = lock
    fun getRenderer() = renderer

    fun matchesSdk() = (requiredSdk == Build.VERSION.SDK_INT);

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (null == service) return
        this.service = FBRegistrar.Stub.asInterface(service)
        val packageName = contextRef?.get()?.packageName
        if (packageName != null) {
            // deviceType!! throws if start has not set it by the time the connection callback
            // runs.
            this.service?.register(packageName,  FBTypeInfo(deviceType!!), connectionCallback)
        }
    }

    /**
     * Binds again so the service is restarted and registration repeats through onServiceConnected.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        bindProtectService()
    }

    /**
     * Returns shared singletons. The first access to a renderer class loads its native library.
     */
    private fun createRenderer(type: FBDeviceType): FBRendererInterface = when (type) {
            FBDeviceType.HISI_FB0 -> Hisi510FB0Renderer.getInstance()
            FBDeviceType.RK_FB0 -> Rk3399FB0Renderer.getInstance()
            FBDeviceType.RK_DRM -> Rk3399DRMRenderer.getInstance()
            FBDeviceType.HISI_CURSOR_FB -> CursorFBRenderer.getInstance()
    }

    fun start(context: Context, type: FBDeviceType) {
        contextRef = WeakReference(context)
        bindProtectService()
        deviceType = type
        lock = createLock(type)
        renderer = createRenderer(type)
    }

    /**
     * Three device types share FB0Lock. Each call creates a new FB0Lock, and with it a new native
     * instance.
     */
    private fun createLock(type: FBDeviceType) = when (type) {
            FBDeviceType.HISI_FB0 -> FB0Lock()
            FBDeviceType.RK_FB0 -> FB0Lock()
            FBDeviceType.RK_DRM -> FB0Lock()
            FBDeviceType.HISI_CURSOR_FB -> CursorFBLock()
    }

    companion object FBManagerCompanion {
        private val INSTANCE: FBManager = FBManager()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

}
