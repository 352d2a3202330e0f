package io.tellatro.poepoe.domain

import io.tellatro.poepoe.data.StoneEntity
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SimulationTest {
    private val t = Instant.parse("2026-03-01T12:00:00Z")

    private fun stone(stage: EvolutionStage = EvolutionStage.PEBBLE, inStage: Duration = 0.hours, moodSum: Double = 0.0, samples: Long = 0) =
        newPebble(now = t - inStage).copy(stage = stage, lastTickAt = t, hunger = 100.0, thirst = 100.0, cleanliness = 100.0, stageMoodSum = moodSum, stageMoodSamples = samples)

    @Test
    fun decayIsDampedByStageAndCappedAt48Hours() {
        val geode = Simulation.tick(stone(EvolutionStage.GEODE), t + 10.hours)
        assertEquals(76.0, geode.hunger, 1e-9)
        assertEquals(64.0, geode.thirst, 1e-9)
        assertEquals(88.0, geode.cleanliness, 1e-9)
        val pebble = stone()
        assertEquals(Simulation.tick(pebble, t + 48.hours).cleanliness, Simulation.tick(pebble, t + 72.hours).cleanliness, 0.0)
        assertEquals(4.0, Simulation.tick(pebble, t + 72.hours).cleanliness, 1e-9)
    }

    @Test
    fun eachClockHourCrossedAddsOneMoodSample() {
        val short = Simulation.tick(stone(), t + 59.minutes)
        assertEquals(0L, short.stageMoodSamples)
        assertEquals(t + 59.minutes, short.lastTickAt)
        val longer = Simulation.tick(stone(), t + 90.minutes)
        assertEquals(1L, longer.stageMoodSamples)
        assertEquals(97.0, longer.stageMoodSum, 1e-9)
        // A well kept stone ticked every half hour for its seven days in STONE grows.
        var kept = stone(EvolutionStage.STONE)
        for (half in 1..14 * 24) kept = Simulation.tick(kept.copy(hunger = 100.0, thirst = 100.0, cleanliness = 100.0), t + (half * 30).minutes)
        assertEquals(EvolutionStage.BOULDER, kept.stage)
    }

    @Test
    fun evolutionNeedsTheStageDaysAndAGoodAverageMood() {
        val ready = stone(EvolutionStage.STONE, 7.days, moodSum = 600.0, samples = 10)
        val grown = Simulation.tick(ready, t + 30.minutes)
        assertEquals(EvolutionStage.BOULDER, grown.stage)
        assertEquals(listOf(t + 30.minutes, 0.0), listOf(grown.stageEnteredAt, grown.stageMoodSum))
        assertEquals(EvolutionStage.STONE, Simulation.tick(stone(EvolutionStage.STONE, 7.days - 31.minutes, 600.0, 10), t + 30.minutes).stage)
        assertEquals(EvolutionStage.STONE, Simulation.tick(stone(EvolutionStage.STONE, 7.days), t + 30.minutes).stage)
        assertEquals(EvolutionStage.GEODE, Simulation.tick(stone(EvolutionStage.GEODE, 900.days, 1000.0, 10), t + 30.minutes).stage)
    }

    @Test
    fun eachStarvingNeedCostsTenMood() {
        assertEquals(40.0, stone().copy(hunger = 10.0, thirst = 50.0, cleanliness = 90.0).mood, 1e-9)
        assertEquals(0.0, stone().copy(hunger = 5.0, thirst = 5.0, cleanliness = 5.0).mood, 1e-9)
    }

    @Test
    fun anUnknownStoredStageCannotBeRead() {
        val row = StoneEntity.fromDomain(stone()).copy(stage = "SAND")
        assertThrows(IllegalArgumentException::class.java) { row.toDomain() }
    }
}
