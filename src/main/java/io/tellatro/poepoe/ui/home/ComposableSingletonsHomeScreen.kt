/*
 * Holds three composable lambdas as single shared values: a settings gear icon tinted with the
 * theme's onSurfaceVariant colour, and two previews that render HomeContent for a freshly built
 * Stone. Each preview stamps all three Instant arguments with the current clock time, passes four
 * empty callbacks and a cream background, so only the stone's stage and numbers differ between
 * them.
 */
package io.tellatro.poepoe.ui.home

import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.tellatro.poepoe.domain.EvolutionStage
import io.tellatro.poepoe.domain.Stone
import io.tellatro.poepoe.ui.theme.cream
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal object ComposableSingletonsHomeScreenKt {

    internal val settingsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = "Settings",
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * Clock.System.now() is read inside the lambda, so the instants are taken again on each
     * composition rather than fixed once.
     */
    internal val pebblePreview: @Composable () -> Unit = {
        val nowInstant: Instant = Clock.System.now()
        val stone: Stone = Stone(
            "Poe",
            nowInstant,
            EvolutionStage.PEBBLE,
            nowInstant,
            nowInstant,
            78.0,
            41.0,
            88.0,
            0.0,
            0L,
        )
        HomeContent(
            stone,
            {},
            {},
            {},
            {},
            Modifier.background(cream),
        )
    }

    /**
     * This matches pebblePreview except for the BOULDER stage and the three leading Double values
     * (14.0, 8.0, 22.0 instead of 78.0, 41.0, 88.0).
     */
    internal val boulderPreview: @Composable () -> Unit = {
        val nowInstant: Instant = Clock.System.now()
        val stone: Stone = Stone(
            "Poe",
            nowInstant,
            EvolutionStage.BOULDER,
            nowInstant,
            nowInstant,
            14.0,
            8.0,
            22.0,
            0.0,
            0L,
        )
        HomeContent(
            stone,
            {},
            {},
            {},
            {},
            Modifier.background(cream),
        )
    }
}
