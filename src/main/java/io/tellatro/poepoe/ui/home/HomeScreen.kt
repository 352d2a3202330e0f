/*
 * Renders the home screen for one stone and forwards its three care actions to the view model.
 * HomeScreen collects the view model's UI state, triggers the notification-permission prompt, and
 * hands the stone and callbacks to HomeContent. HomeContent holds no state and builds the header,
 * art, mood text, stat bars and action row from that stone. A null stone is allowed at every
 * level: each piece falls back to a placeholder (an ellipsis name, empty text, stats of 0.0).
 * Stage progress is computed from the system clock each time the header recomposes, not on a
 * timer.
 */
package io.tellatro.poepoe.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import io.tellatro.poepoe.domain.Simulation
import io.tellatro.poepoe.domain.Stone
import io.tellatro.poepoe.ui.stone.StoneArt
import io.tellatro.poepoe.ui.theme.PoepoeTheme
import io.tellatro.poepoe.ui.theme.statBad
import io.tellatro.poepoe.ui.theme.statGood
import io.tellatro.poepoe.ui.theme.statMid
import io.tellatro.poepoe.ui.theme.stoneLight
import io.tellatro.poepoe.ui.theme.stoneMid
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * The home screen. Shows the stone art, its name + stage progress, a one-line mood
 * flavor text, four stat bars (mood/hunger/thirst/cleanliness) and three action buttons,
 * each disabled once its stat has reached 95.
 *
 * Reads state from [StoneViewModel] and renders [HomeUiState.stone] when it is present.
 */
@Composable
fun HomeScreen(
    onOpenSettings: () -> Unit = {},
    modifier: Modifier = Modifier,
    model: StoneViewModel = viewModel(factory = StoneViewModel.Factory),
) {
    // Collection follows the screen's lifecycle, and each new state emitted by the view model
    // recomposes this function through the delegated property.
    val state by model.uiState.collectAsStateWithLifecycle()
    RequestNotificationPermissionOnce()
    // The view model is reduced to plain values and method references here, so HomeContent can be
    // composed without one.
    HomeContent(
        stone = state.stone,
        onFeed = model::onFeed,
        onWater = model::onWater,
        onWash = model::onWash,
        onOpenSettings = onOpenSettings,
        modifier = modifier,
    )
}

/**
 * Asks for `POST_NOTIFICATIONS` on API 33+ when it has not been granted yet.
 * The result is ignored.
 */
@Composable
private fun RequestNotificationPermissionOnce() {
    // The SDK level cannot change while the app runs, so this early return always skips the same
    // composables and keeps the composition shape stable.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { /* ignored */ }
    // The Unit key makes the check run once each time this composable enters composition. If the
    // screen leaves and returns while permission is still denied, the prompt is launched again.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}

/**
 * Lays out the screen top to bottom in a fixed order. Every child accepts a null stone, so the
 * layout is complete even before the first state arrives.
 */
@Composable
internal fun HomeContent(
    stone: Stone?,
    onFeed: () -> Unit,
    onWater: () -> Unit,
    onWash: () -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Header(stone = stone, onOpenSettings = onOpenSettings)

        Spacer(Modifier.height(8.dp))

        // The square box reserves the art's space whether or not a stone is present, so the text
        // and bars below don't shift when it loads.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            stone?.let {
                StoneArt(
                    stage = it.stage,
                    mood = it.mood,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }

        Text(
            text = stone?.let { moodFlavorText(it) } ?: "",
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )

        StatColumn(
            stone = stone,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(20.dp))

        ActionRow(
            stone = stone,
            onFeed = onFeed,
            onWater = onWater,
            onWash = onWash,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

// region Header

@Composable
private fun Header(stone: Stone?, onOpenSettings: () -> Unit) {
    // The column is centred on the full width and the settings button is aligned separately to the
    // end, so the title stays centred regardless of the icon.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stone?.name ?: "…",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stone?.let { stageProgressText(it) } ?: "",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
        }

        IconButton(
            onClick = onOpenSettings,
            modifier = Modifier.align(Alignment.CenterEnd),
        ) {
            ComposableSingletonsHomeScreenKt.settingsIcon()
        }
    }
}

// endregion Header

// region Stat bars

@Composable
private fun StatColumn(stone: Stone?, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // A missing stone is shown as 0.0 on every row: empty bars drawn in the bad colour with a
        // "0" label.
        StatRow("Mood", stone?.mood ?: 0.0)
        StatRow("Hunger", stone?.hunger ?: 0.0)
        StatRow("Thirst", stone?.thirst ?: 0.0)
        StatRow("Clean", stone?.cleanliness ?: 0.0)
    }
}

@Composable
private fun StatRow(label: String, value: Double) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(72.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 14.sp,
        )
        // The bar takes whatever width is left after the fixed 72dp label, the 8dp spacer and the
        // 32dp number.
        StatBar(value, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        // toInt truncates, so the label can disagree with the colour bucket: 59.9 shows "59" but
        // statColor treats it as below 60 only because it is, while 29.99 shows "29" in the mid
        // colour's neighbour, bad.
        Text(
            text = value.toInt().toString(),
            modifier = Modifier.width(32.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            textAlign = TextAlign.End,
        )
    }
}

/** A 0–100 stat rendered as a horizontal bar: soft track + value-colored fill. */
@Composable
private fun StatBar(value: Double, modifier: Modifier = Modifier) {
    // Values outside 0–100 are clamped only for the bar. For example, 130 fills the bar completely
    // and -5 leaves it empty, while the number beside it still shows 130 or -5.
    val fraction = (value / 100.0).coerceIn(0.0, 1.0).toFloat()
    val fillColor = statColor(value)
    Box(
        modifier = modifier
            .height(10.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(stoneLight.copy(alpha = 0.55f)),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(fraction)
                .clip(RoundedCornerShape(5.dp))
                .background(fillColor),
        )
    }
}

/** Bar fill color: good from 60, mid from 30, bad below. */
private fun statColor(value: Double): Color = when {
    // Checks run from highest threshold down, so each value lands in exactly one bucket. The
    // boundaries are inclusive: 60.0 is good and 30.0 is mid.
    value >= 60.0 -> statGood
    value >= 30.0 -> statMid
    else -> statBad
}

// endregion Stat bars

// region Action buttons

@Composable
private fun ActionRow(
    stone: Stone?,
    onFeed: () -> Unit,
    onWater: () -> Unit,
    onWash: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A button stays enabled while its stat is strictly below Simulation.FULL_THRESHOLD. A
        // null stone counts as 0.0, so whether the buttons are enabled before loading depends only
        // on that threshold.
        ActionButton("Feed", (stone?.hunger ?: 0.0) < Simulation.FULL_THRESHOLD, onFeed, Modifier.weight(1f))
        ActionButton("Water", (stone?.thirst ?: 0.0) < Simulation.FULL_THRESHOLD, onWater, Modifier.weight(1f))
        ActionButton("Wash", (stone?.cleanliness ?: 0.0) < Simulation.FULL_THRESHOLD, onWash, Modifier.weight(1f))
    }
}

@Composable
private fun ActionButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(52.dp),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            disabledContainerColor = stoneLight,
            disabledContentColor = stoneMid,
        ),
    ) {
        Text(text = label, fontWeight = FontWeight.SemiBold)
    }
}

// endregion Action buttons

// region Helpers

/**
 * "day d of n" progress through the current stage, derived only from data the `Stone`
 * carries (`stageEnteredAt` + the stage thresholds). The terminal stage shows "forever".
 */
private fun stageProgressText(stone: Stone, now: Instant = Clock.System.now()): String {
    // A stage with no next stage has no end to count towards, so it returns before any clock
    // arithmetic.
    val next = stone.stage.next() ?: return "${stone.stage.name} · forever"
    // Elapsed time is measured in whole minutes and turned into fractional days. For example,
    // entering 36 hours ago gives 2160 / 1440 = 1.5 days.
    val elapsedDays = (now - stone.stageEnteredAt).inWholeMinutes / (24 * 60.0)
    val total = next.minDays - stone.stage.minDays
    // The day is 1-based: 1.5 elapsed days truncates to 1 and becomes "day 2". Capping at total
    // keeps an overdue stone at, say, "day 4 of 4" instead of counting past the stage length.
    val day = (elapsedDays.toInt() + 1).coerceAtMost(total)
    return "${stone.stage.name} · day $day of $total"
}

/** A short status phrase led by the stone's name, bucketed off the mood stat. */
private fun moodFlavorText(stone: Stone): String {
    val mood = stone.mood
    val name = stone.name
    // The buckets are tested from 80 down, with inclusive lower bounds: 80.0 is "great", 79.9 is
    // "good", and anything below 20 (including negatives) is "sad".
    return when {
        mood >= 80.0 -> "$name feels great"
        mood >= 60.0 -> "$name feels good"
        mood >= 40.0 -> "$name feels okay"
        mood >= 20.0 -> "$name is a bit down"
        else -> "$name is sad"
    }
}

/**
 * Both previews wrap their content in PoepoeTheme, so the MaterialTheme colours read throughout
 * this file resolve to the app palette.
 */
@Preview(name = "Happy")
@Composable
private fun HomePreviewHappy() {
    PoepoeTheme {
        ComposableSingletonsHomeScreenKt.pebblePreview()
    }
}

@Preview(name = "Sad")
@Composable
private fun HomePreviewSad() {
    PoepoeTheme {
        ComposableSingletonsHomeScreenKt.boulderPreview()
    }
}

// endregion Helpers
