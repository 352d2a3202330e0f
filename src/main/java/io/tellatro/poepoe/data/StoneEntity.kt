package io.tellatro.poepoe.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import io.tellatro.poepoe.domain.EvolutionStage
import io.tellatro.poepoe.domain.Stone

import kotlinx.datetime.Instant

/**
 * Single "current stone" row, always stored under [SINGLETON_ID]; an upsert from
 * [fromDomain] replaces it.
 */
@Entity(tableName = "stones")
data class StoneEntity(
    @PrimaryKey val id: Long = SINGLETON_ID,
    val name: String,
    val bornAt: Instant,
    val stage: String,
    val stageEnteredAt: Instant,
    val lastTickAt: Instant,
    val hunger: Double,
    val thirst: Double,
    val cleanliness: Double,
    val stageMoodSum: Double,
    val stageMoodSamples: Long,
) {
    /**
     * EvolutionStage.valueOf throws IllegalArgumentException when the stored stage text matches no
     * constant name, so renaming a constant makes rows saved under the old name unreadable.
     */
    fun toDomain(): Stone = Stone(
        name = name,
        bornAt = bornAt,
        stage = EvolutionStage.valueOf(stage),
        stageEnteredAt = stageEnteredAt,
        lastTickAt = lastTickAt,
        hunger = hunger,
        thirst = thirst,
        cleanliness = cleanliness,
        stageMoodSum = stageMoodSum,
        stageMoodSamples = stageMoodSamples,
    )

    companion object {
        const val SINGLETON_ID = 1L

        fun fromDomain(stone: Stone): StoneEntity = StoneEntity(
            id = SINGLETON_ID,
            name = stone.name,
            bornAt = stone.bornAt,
            stage = stone.stage.name,
            stageEnteredAt = stone.stageEnteredAt,
            lastTickAt = stone.lastTickAt,
            hunger = stone.hunger,
            thirst = stone.thirst,
            cleanliness = stone.cleanliness,
            stageMoodSum = stone.stageMoodSum,
            stageMoodSamples = stone.stageMoodSamples,
        )
    }
}
