package io.tellatro.poepoe.media

import android.media.MediaPlayer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.tellatro.poepoe.MainActivity
import io.tellatro.poepoe.PoepoeApplication
import io.tellatro.poepoe.R
import io.tellatro.poepoe.ui.await
import io.tellatro.poepoe.ui.flipSwitch
import io.tellatro.poepoe.ui.waitForText
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: PoepoeApplication = ApplicationProvider.getApplicationContext()
    private val players = mutableListOf<MediaPlayer>()

    /** Moves the activity to the background and back; ProcessLifecycleOwner reports a stop after 700 ms. */
    private fun ActivityScenario<MainActivity>.background(check: () -> Unit) {
        moveToState(Lifecycle.State.CREATED)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        check()
        moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun bgmLoopsOnlyInTheForegroundWithMusicOn() {
        // Robolectric decodes no sound: every source plays as a minute of media, ready after a minute.
        DataSource.setFileDescriptorTransform { _, offset -> "raw@$offset" }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 60_000) }
        // As on a device, a call in a wrong state puts the player into its error state.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player; shadowOf(player).invalidStateBehavior = InvalidStateBehavior.EMULATE }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("Feed")
        rule.onNodeWithContentDescription("Settings").performClick()
        // Music switched off, on and off again while the bgm prepares neither starts it early nor once it is ready.
        rule.flipSwitch("Sound", false)
        rule.flipSwitch("Sound", true)
        rule.flipSwitch("Sound", false)
        val player = players.single()
        assertEquals(State.PREPARING, shadowOf(player).state)
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals(State.PREPARED, shadowOf(player).state)
        rule.flipSwitch("Sound", true)
        rule.await { player.isPlaying }
        val bgm = app.resources.openRawResourceFd(R.raw.bgm).use { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }
        assertEquals(bgm, shadowOf(player).dataSource)
        assertTrue(player.isLooping)

        scenario.background { assertFalse(player.isPlaying) }
        rule.await { player.isPlaying }

        rule.flipSwitch("Sound", false)
        rule.await { !player.isPlaying }
        scenario.background {}
        rule.waitForText("Sound")
        assertFalse(player.isPlaying)
        assertEquals(1, players.size)
    }
}
