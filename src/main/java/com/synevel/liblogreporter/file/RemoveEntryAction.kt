package com.synevel.liblogreporter.file

import android.content.SharedPreferences

// Removes the key from the map and saves the map to the preferences
internal class RemoveEntryAction(
    private val entries: HashMap<String, String>,
    private val key: String,
    private val preferences: SharedPreferences
) : () -> Unit {
    override fun invoke() {
        // The caller's map is changed in place; an absent key still leads to saveMap being called.
        entries.remove(key)
        saveMap(preferences, entries)
    }
}
