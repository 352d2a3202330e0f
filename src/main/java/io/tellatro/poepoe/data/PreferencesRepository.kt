/*
 * Keeps two on/off settings, notifications and music, in the app's preferences DataStore. Each is
 * read as a Flow that yields true until a value is saved, and the suspend setters write edits that
 * those flows then emit.
 */
package io.tellatro.poepoe.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one preferences DataStore, in the file "settings". */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class PreferencesRepository(private val context: Context) {
    // Resolved through the Context extension, so every instance shares one store.
    private val store: DataStore<Preferences> get() = context.dataStore

    val notificationsEnabled: Flow<Boolean> =
        store.data.map { prefs -> prefs[Keys.notifications] ?: true }

    val musicEnabled: Flow<Boolean> =
        store.data.map { prefs -> prefs[Keys.music] ?: true }

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        store.edit { it[Keys.notifications] = enabled }
    }

    suspend fun setMusicEnabled(enabled: Boolean) {
        store.edit { it[Keys.music] = enabled }
    }

    private object Keys {
        val notifications = booleanPreferencesKey("notifications_enabled")
        /**
         * Music is saved under "sound_enabled"; changing this string orphans stored values, which
         * then read as true.
         */
        val music = booleanPreferencesKey("sound_enabled")
    }
}
