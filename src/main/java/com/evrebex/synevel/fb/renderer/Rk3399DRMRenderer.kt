/*
 * Singleton renderer using FBRenderer's native methods. The init block runs before INSTANCE is
 * built, so its library loads first.
 */
package com.evrebex.synevel.fb.renderer

class Rk3399DRMRenderer private constructor() : FBRenderer() {

    companion object Rk3399DRMRendererCompanion {
        init {
            System.loadLibrary("Rk3399DRMRenderer-1.0")
        }
        private val INSTANCE = Rk3399DRMRenderer()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

}
