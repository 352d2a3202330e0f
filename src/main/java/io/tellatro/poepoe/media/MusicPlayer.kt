package io.tellatro.poepoe.media

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.tellatro.poepoe.data.PreferencesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Foreground-only background music.
 *
 * Plays while music is enabled in the preferences AND the owner is in the
 * foreground (between onStart and onStop). Pauses on background.
 *
 * The underlying Android MediaPlayer is allocated lazily on the first
 * reconcile that sees user-enabled music in the foreground, and freed by
 * [release].
 *
 * Expects a raw resource named `bgm`; without it nothing plays.
 */
class MusicPlayer(
    private val context: Context,
    private val preferences: PreferencesRepository,
    scope: CoroutineScope,
) : DefaultLifecycleObserver {

    /**
     * getIdentifier returns 0 when the package has no raw resource named `bgm`. reconcile checks
     * for that 0 and does nothing.
     */
    private val bgmResId: Int = context.resources.getIdentifier("bgm", "raw", context.packageName)
    private var player: MediaPlayer? = null
    private var prepared: Boolean = false
    private var inForeground: Boolean = false
    /**
     * Starts as true, so music counts as enabled until the preferences flow emits its first value.
     */
    private var enabledByUser: Boolean = true

    init {
        scope.launch {
            // Each emitted value overwrites the flag and reconciles at once. A value emitted while
            // the app is in the background only records the flag and pauses.
            preferences.musicEnabled.collectLatest { enabled ->
                enabledByUser = enabled
                reconcile()
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        inForeground = true
        reconcile()
    }

    override fun onStop(owner: LifecycleOwner) {
        inForeground = false
        reconcile()
    }

    private fun reconcile() {
        // Without the resource no MediaPlayer is ever created.
        if (bgmResId == 0) return
        if (enabledByUser && inForeground) {
            ensurePlaying()
        } else {
            pauseIfActive()
        }
    }

    private fun ensurePlaying() {
        val current = player
        if (current != null) {
            if (prepared && !current.isPlaying) current.start()
            return
        }
        // Any exception here is swallowed. If it happens before player is assigned, player stays
        // null and the next reconcile builds a new one.
        runCatching {
            val mp = MediaPlayer()
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            // This return leaves ensurePlaying. player stays null, so a later reconcile tries
            // again.
            val afd = context.resources.openRawResourceFd(bgmResId) ?: return
            // Closed as soon as setDataSource returns, because the player does not keep using this
            // descriptor.
            afd.use { mp.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            mp.isLooping = true
            mp.setVolume(0.5f, 0.5f)
            // Nothing starts before the asynchronous prepare ends, so the calling thread is not
            // blocked while the file loads; then reconcile starts it only if it is still wanted.
            mp.setOnPreparedListener { prepared = true; reconcile() }
            mp.prepareAsync()
            // Stored before preparation finishes, so a later reconcile reuses this instance
            // instead of allocating another.
            player = mp
        }
    }

    private fun pauseIfActive() {
        runCatching {
            val mp = player ?: return@runCatching
            if (mp.isPlaying) mp.pause()
        }
    }

    fun release() {
        // player is cleared even if release throws, so a later ensurePlaying starts from a fresh
        // instance.
        runCatching { player?.release() }
        player = null
        prepared = false
    }
}
