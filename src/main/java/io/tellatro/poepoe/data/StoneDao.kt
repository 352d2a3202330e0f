/*
 * Room access to the stone table, which holds one row under STONE_ID: one-shot and observed reads,
 * an overwriting write and a wipe.
 */
package io.tellatro.poepoe.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Id of the single persisted stone. */
const val STONE_ID = 1L

@Dao
interface StoneDao {
    @Query("SELECT * FROM stone WHERE id = :id")
    suspend fun get(id: Long = STONE_ID): StoneEntity?

    @Query("SELECT * FROM stone WHERE id = :id")
    fun observe(id: Long = STONE_ID): Flow<StoneEntity?>

    /**
     * REPLACE overwrites any existing row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(stone: StoneEntity)

    @Query("DELETE FROM stone")
    suspend fun deleteAll()
}
