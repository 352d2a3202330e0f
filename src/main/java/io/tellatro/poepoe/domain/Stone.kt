package io.tellatro.poepoe.domain

import kotlinx.datetime.Instant

data class Stone(
    val name: String,
    val bornAt: Instant,
    val stage: EvolutionStage,
    val stageEnteredAt: Instant,
    val lastTickAt: Instant,
    val hunger: Double,
    val thirst: Double,
    val cleanliness: Double,
    // Duty-cycle bookkeeping: a mood sample is accrued per clock hour in [tick]; evolution uses
    // the average mood over the current stage so a couple of bad hours won't block growth.
    val stageMoodSum: Double,
    val stageMoodSamples: Long,
) {
    /** Starvation drags mood down steeply — any critically low need hurts. */
    val mood: Double
        get() {
            // Example: 10, 50 and 90 average 50, and one need below 20 gives 40.
            val avg = listOf(hunger, thirst, cleanliness).sum() / 3.0
            val starved = listOf(hunger, thirst, cleanliness).count { it < 20.0 }
            return (avg - (starved * 10.0)).coerceIn(0.0, 100.0)
        }

    /**
     * With no samples this falls back to the current mood, whereas checkEvolution counts the
     * average as 0.
     */
    val avgStageMood: Double
        get() = if (stageMoodSamples == 0L) mood else stageMoodSum / stageMoodSamples
}
