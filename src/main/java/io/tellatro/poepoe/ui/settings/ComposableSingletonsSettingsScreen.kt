/*
 * Holds the fixed pieces of composable UI for the settings screen: the top bar title and back
 * icon, the Save and "Start a new stone…" labels, the text and buttons of the reset confirmation,
 * and a preview. Each piece is a top-level value, so one lambda instance is shared by every
 * composition. Values typed with a RowScope receiver fit Material3 button content slots, and plain
 * ones fit title or text slots.
 */
package io.tellatro.poepoe.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import io.tellatro.poepoe.domain.EvolutionStage
import io.tellatro.poepoe.domain.Stone
import kotlinx.datetime.Clock

val titleLambda: @Composable () -> Unit = {
            Text("Settings", fontWeight = FontWeight.SemiBold)
        }

/**
 * Reads MaterialTheme inside the lambda, so the arrow's tint follows whatever color scheme is
 * active where it is drawn.
 */
val backIconLambda: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = MaterialTheme.colorScheme.onBackground,
                    )
                }

/**
 * The RowScope receiver lets this label be passed straight as a button's content.
 */
val saveButtonLambda: @Composable RowScope.() -> Unit = {
                            Text("Save", fontWeight = FontWeight.SemiBold)
                        }

/** "Start a new stone…" pill button label. */
val startNewStoneButtonLambda: @Composable RowScope.() -> Unit = {
                Text("Start a new stone…", fontWeight = FontWeight.SemiBold)
            }

val continueLambda: @Composable RowScope.() -> Unit = { Text("Continue") }

val cancelLambda: @Composable RowScope.() -> Unit = { Text("Cancel") }

val startNewStoneTitleLambda: @Composable () -> Unit = { Text("Start a new stone?") }

val startNewStoneTextLambda: @Composable () -> Unit = {
            Text(
                "Your current stone will be replaced with a new pebble. This can't be undone.",
            )
        }

/**
 * The error color marks this as the destructive choice, unlike the neutral keepButtonLambda beside
 * it.
 */
val resetButtonLambda: @Composable RowScope.() -> Unit = {
                Text("Yes, reset", color = MaterialTheme.colorScheme.error)
            }

val keepButtonLambda: @Composable RowScope.() -> Unit = { Text("Keep my stone") }

/**
 * Uses a title slot shape with no receiver, like startNewStoneTitleLambda, and is paired with
 * progressLossLambda for its body.
 */
val reallySureLambda: @Composable () -> Unit = { Text("Are you really sure?") }

val progressLossLambda: @Composable () -> Unit = {
            Text("All progress with your current stone will be lost forever.")
        }

/** Preview: a fresh pebble with notifications and sound on, and no-op callbacks. */
val previewLambda: @Composable () -> Unit = {
        val now = Clock.System.now()
        val stone = Stone(
            "Poe",
            now,
            EvolutionStage.PEBBLE,
            now,
            now,
            70.0,
            60.0,
            85.0,
            0.0,
            0L,
        )
        SettingsContent(
            stone,
            true,
            true,
            {},
            { _: String -> },
            { _: Boolean -> },
            { _: Boolean -> },
            {},
        )
    }
