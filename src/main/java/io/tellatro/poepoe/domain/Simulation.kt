package io.tellatro.poepoe.domain

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.datetime.Instant

/**
 * Pure simulation rules. No clock reads: the current [Instant] is always passed in so every
 * rule is deterministic.
 */
object Simulation {

    /** Elapsed time beyond this is not counted as decay. */
    val OFFLINE_CAP: Duration = 48.hours

    const val FULL_THRESHOLD = 95.0

    // Per-hour decay rates (values are 0..100 scale).
    private const val HUNGER_DECAY_PER_HOUR = 4.0
    private const val THIRST_DECAY_PER_HOUR = 6.0
    private const val CLEAN_DECAY_PER_HOUR = 2.0

    // Needs-action strength.
    private const val FEED_AMOUNT = 40.0
    private const val WATER_AMOUNT = 30.0
    private const val WASH_AMOUNT = 60.0

    /**
     * Apply time-based decay since [Stone.lastTickAt], accumulate mood for evolution pacing, and
     * evaluate the evolution gate.
     */
    fun tick(stone: Stone, now: Instant): Stone {
        // A same or earlier time returns the stone unchanged, so a clock going back adds no decay.
        if (now <= stone.lastTickAt) return stone
        val elapsed = now - stone.lastTickAt
        // A 3-day absence decays as 48 hours, so PEBBLE hunger drops by at most 192 and is clamped
        // to 0.
        val capped = if (elapsed > OFFLINE_CAP) OFFLINE_CAP else elapsed
        val hours = capped.inWholeMilliseconds / 3_600_000.0

        // Later stages hold their needs a little better.
        val damping = 1.0 - stone.stage.ordinal * 0.10
        // Damping goes from 1.0 at PEBBLE to 0.6 at GEODE, so hunger falls 4 then 2.4 per hour.
        val hunger = (stone.hunger - HUNGER_DECAY_PER_HOUR * damping * hours).coerceIn(0.0, 100.0)
        val thirst = (stone.thirst - THIRST_DECAY_PER_HOUR * damping * hours).coerceIn(0.0, 100.0)
        val clean = (stone.cleanliness - CLEAN_DECAY_PER_HOUR * damping * hours).coerceIn(0.0, 100.0)

        // Approximate mood as the average level over the interval (trapezoid) for the duty cycle.
        val moodOverInterval = moodOf(
            (stone.hunger + hunger) / 2.0,
            (stone.thirst + thirst) / 2.0,
            (stone.cleanliness + clean) / 2.0,
        )
        // Each clock hour crossed since lastTickAt adds one mood sample (48 at most, as for decay),
        // so ticks under an hour apart still add one sample an hour.
        val wholeHours = (now.epochSeconds / 3600 - stone.lastTickAt.epochSeconds / 3600)
            .coerceAtMost(OFFLINE_CAP.inWholeHours)

        val updated = stone.copy(
            hunger = hunger,
            thirst = thirst,
            cleanliness = clean,
            lastTickAt = now,
            stageMoodSum = stone.stageMoodSum + moodOverInterval * wholeHours,
            stageMoodSamples = stone.stageMoodSamples + wholeHours,
        )
        return checkEvolution(updated, now)
    }

    private fun checkEvolution(stone: Stone, now: Instant): Stone {
        val next = stone.stage.next() ?: return stone
        // Whole minutes become fractional days; STONE to BOULDER needs 7 days in STONE.
        val days = (now - stone.stageEnteredAt).inWholeMinutes / 1440.0
        // Non-cumulative: elapsed in this stage must reach the *incremental* day gap.
        if (days < next.minDays - stone.stage.minDays) return stone
        // Without any mood samples the stage average counts as zero.
        val avgMood = if (stone.stageMoodSamples == 0L) 0.0 else stone.stageMoodSum / stone.stageMoodSamples
        if (avgMood < EVOLUTION_MOOD_FLOOR) return stone
        // The stage clock restarts at this tick, not at the moment the day gap was met.
        return stone.copy(
            stage = next,
            stageEnteredAt = now,
            stageMoodSum = 0.0,
            stageMoodSamples = 0,
        )
    }

    private const val EVOLUTION_MOOD_FLOOR = 60.0

    /**
     * Only the top is clamped, so the input is expected within 0..100.
     */
    fun feed(stone: Stone): Stone =
        stone.copy(hunger = (stone.hunger + FEED_AMOUNT).coerceAtMost(100.0))

    fun water(stone: Stone): Stone =
        stone.copy(thirst = (stone.thirst + WATER_AMOUNT).coerceAtMost(100.0))

    fun wash(stone: Stone): Stone =
        stone.copy(cleanliness = (stone.cleanliness + WASH_AMOUNT).coerceAtMost(100.0))

    private fun moodOf(hunger: Double, thirst: Double, clean: Double): Double {
        val avg = listOf(hunger, thirst, clean).sum() / 3.0
        val starved = listOf(hunger, thirst, clean).count { it < 20.0 }
        // Each critically low need drags mood down steeply.
        return (avg - starved * 10.0).coerceIn(0.0, 100.0)
    }
}

/**
 * Starting mood is 71.67, the average of 70, 60 and 85, with nothing below 20.
 */
fun newPebble(name: String = "Poe", now: Instant): Stone = Stone(
    name = name,
    bornAt = now,
    stage = EvolutionStage.PEBBLE,
    stageEnteredAt = now,
    lastTickAt = now,
    hunger = 70.0,
    thirst = 60.0,
    cleanliness = 85.0,
    stageMoodSum = 0.0,
    stageMoodSamples = 0,
)
