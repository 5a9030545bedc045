/*
 * Singleton renderer using FBRenderer's native methods. The init block runs before INSTANCE is
 * built, so its library loads first.
 */
package com.evrebex.synevel.fb.renderer

class Hisi510FB0Renderer private constructor() : FBRenderer(){

    companion object Hisi510FB0RendererCompanion {
        init {
            System.loadLibrary("Hisi510FB0Renderer-1.0")
        }
        private val INSTANCE = Hisi510FB0Renderer()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

}
