/*
 * Sets up process-wide state at startup by opening the database, building the stone repository and
 * preferences, starting a music player tied to the process lifecycle, creating the notification
 * channel and enqueuing a periodic care check. Repository and preferences are lateinit and
 * assigned only in onCreate, so reading them before the application is created throws.
 */
package io.tellatro.poepoe

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import io.tellatro.poepoe.background.CareCheckWorker
import io.tellatro.poepoe.background.Notifications
import io.tellatro.poepoe.data.PoepoeDatabase
import io.tellatro.poepoe.data.PreferencesRepository
import io.tellatro.poepoe.data.StoneRepository
import io.tellatro.poepoe.media.MusicPlayer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the repository and preferences for the whole process, starts the music player,
 * and schedules the periodic care check.
 */
open class PoepoeApplication : Application() {

    lateinit var repository: StoneRepository
        private set
    lateinit var preferences: PreferencesRepository
        private set

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var musicPlayer: MusicPlayer? = null

    override fun onCreate() {
        super.onCreate()

        val db = PoepoeDatabase.get(this)
        repository = StoneRepository(db.stoneDao())
        preferences = PreferencesRepository(this)

        val player = MusicPlayer(this, preferences, appScope)
        ProcessLifecycleOwner.get().lifecycle.addObserver(player)
        musicPlayer = player

        Notifications.ensureChannel(this)
        scheduleCareCheck()
    }

    private fun scheduleCareCheck() {
        val request = PeriodicWorkRequest.Builder(CareCheckWorker::class.java, 6, TimeUnit.HOURS)
            .build()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "care_check",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }
}
