@file:JvmName("SimulationKt")

package io.tellatro.poepoe.domain

import kotlinx.datetime.Instant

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
