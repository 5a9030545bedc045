/*
 * Singleton renderer using FBRenderer's native methods. The init block runs before INSTANCE is
 * built, so its library loads first.
 */
package com.evrebex.synevel.fb.renderer

class Rk3399FB0Renderer private constructor() : FBRenderer() {

    companion object Rk3399FB0RendererCompanion {
        init {
            System.loadLibrary("Rk3399FB0Renderer-1.0")
        }
        private val INSTANCE = Rk3399FB0Renderer()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

}
