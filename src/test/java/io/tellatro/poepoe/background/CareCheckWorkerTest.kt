package io.tellatro.poepoe.background

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import io.tellatro.poepoe.PoepoeApplication
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CareCheckWorkerTest {
    private val app: PoepoeApplication = ApplicationProvider.getApplicationContext()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun careCheck() = runBlocking { TestListenableWorkerBuilder<CareCheckWorker>(app).build().doWork() }

    private fun scheduledCareChecks() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("care_check").get()

    @Test
    fun startSchedulesOneSixHourlyCareCheck() {
        // The start runs its first care check at once. Start again only once it runs: until then the
        // first WorkManager still writes its database, and a second one in the same JVM (unlike in a
        // new process) can fail to open the locked file and delete it, schedule and all.
        var first = scheduledCareChecks().single()
        repeat(1000) { if (first.state != WorkInfo.State.RUNNING) { Thread.sleep(10); first = scheduledCareChecks().single() } }
        assertEquals(WorkInfo.State.RUNNING, first.state)
        assertEquals(TimeUnit.HOURS.toMillis(6), first.periodicityInfo!!.repeatIntervalMillis)
        app.onCreate()
        assertEquals(listOf(first.id), scheduledCareChecks().map { it.id })
    }

    @Test
    fun careCheckTicksTheStoneAndPostsWhenANeedIsLow() {
        runBlocking { app.repository.resetWithNewPebble(now = Clock.System.now() - 20.hours) }
        assertEquals(ListenableWorker.Result.success(), careCheck())
        assertEquals(0.0, runBlocking { app.repository.ensureExists() }.hunger, 0.0)
        val notification = posted.single()
        assertEquals(Notifications.CHANNEL_ID, notification.channelId)
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE)!!.contains("Poe"))
    }

    @Test
    fun careCheckPostsNothingWhenOffOrWhenEveryNeedIsMet() {
        runBlocking { app.repository.resetWithNewPebble() }
        careCheck()
        assertEquals(0, posted.size)
        runBlocking {
            app.repository.resetWithNewPebble(now = Clock.System.now() - 20.hours)
            app.preferences.setNotificationsEnabled(false)
        }
        careCheck()
        assertEquals(0, posted.size)
    }
}
