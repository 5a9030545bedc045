/*
 * Singleton renderer using FBRenderer's native methods. The init block runs before INSTANCE is
 * built, so its library loads first.
 */
package com.evrebex.synevel.fb.renderer

class CursorFBRenderer private constructor() : FBRenderer(){

    companion object CursorFBRendererCompanion {
        init {
            System.loadLibrary("CursorFBRenderer-1.0")
        }
        private val INSTANCE = CursorFBRenderer()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

}
