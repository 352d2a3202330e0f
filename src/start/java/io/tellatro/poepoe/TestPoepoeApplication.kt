package io.tellatro.poepoe

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import io.tellatro.poepoe.data.PoepoeDatabase
import org.robolectric.Robolectric

/**
 * Robolectric starts this in place of the manifest's PoepoeApplication (its "Test" name prefix),
 * to start the app as Android starts a new process:
 * - the JVM keeps the singletons of the test before (the database, the DataStore, WorkManager,
 *   androidx.startup's record of what it started),
 *   which a new process would not have: they are forgotten first;
 * - Android installs the manifest's content providers before Application.onCreate, Robolectric
 *   does not: androidx.startup's provider is installed here (WorkManager, ProcessLifecycleOwner).
 * Then PoepoeApplication.onCreate runs unchanged.
 */
class TestPoepoeApplication : PoepoeApplication() {
    override fun onCreate() {
        forgetDatabase()
        val dataStore = Class.forName("io.tellatro.poepoe.data.PreferencesRepositoryKt").field("dataStore\$delegate").get(null)
        dataStore.javaClass.field("INSTANCE").set(dataStore, null)
        WorkManagerImpl::class.java.field("sDefaultInstance").set(null, null)
        WorkManagerImpl.setDelegate(null)
        AppInitializer::class.java.field("sInstance").set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
        super.onCreate()
    }

    companion object {
        /** Closes the process's database and forgets it, so that the next `PoepoeDatabase.get` opens the file anew. */
        fun forgetDatabase() {
            val instance = PoepoeDatabase::class.java.field("instance")
            (instance.get(null) as PoepoeDatabase?)?.close()
            instance.set(null, null)
        }

        private fun Class<*>.field(name: String) = getDeclaredField(name).apply { isAccessible = true }
    }
}
