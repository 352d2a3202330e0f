package io.tellatro.poepoe.domain

/**
 * The growth stages in order, each with its day threshold [minDays]. The last stage has no
 * [next] stage.
 */
enum class EvolutionStage(val minDays: Int) {
    PEBBLE(0),
    STONE(3),
    BOULDER(10),
    MONOLITH(25),
    GEODE(60);

    /**
     * Order matters: next() follows declaration order, and GEODE returns null.
     */
    fun next(): EvolutionStage? = entries.getOrNull(ordinal + 1)

    val isFinal: Boolean get() = next() == null
}
