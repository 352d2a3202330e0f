package io.tellatro.poepoe.data

import androidx.room.TypeConverter
import kotlinx.datetime.Instant

/** Instants are stored as epoch milliseconds. */
class InstantConverters {
    @TypeConverter
    fun toEpochMs(instant: Instant?): Long? = instant?.toEpochMilliseconds()

    @TypeConverter
    fun fromEpochMs(epochMs: Long?): Instant? = epochMs?.let(Instant::fromEpochMilliseconds)
}
