package com.evrebex.scorpion.teams

import com.facebook.soloader.SoLoader
import java.io.File

/**
 * Pending with the core set (MainApplication). Robolectric boots "Test" + the manifest's application
 * class from the test class path. It leaves ApplicationInfo.nativeLibraryDir null, and SoLoader.init()
 * (in MainApplication.onCreate) does new File(nativeLibraryDir). Test mode keeps React Native from
 * loading its .so files once MainActivity starts (recipe RECIPE.md §5).
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        applicationInfo.nativeLibraryDir = File(applicationInfo.dataDir, "lib").apply { mkdirs() }.path
        super.onCreate()
        SoLoader.setInTestMode()
    }
}
