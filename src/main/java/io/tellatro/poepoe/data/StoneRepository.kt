/*
 * Keeps one stored stone in step with the simulation. Write methods work out a new Stone, upsert
 * it through the DAO and return that value. They all run under one mutex, so no caller can
 * interleave its read and write with another's. When nothing is stored, a fresh pebble is created
 * on demand, so the write methods never return null. Readers follow changes through observe, which
 * turns stored entities into domain stones.
 */
package io.tellatro.poepoe.data

import io.tellatro.poepoe.domain.Simulation
import io.tellatro.poepoe.domain.Stone
import io.tellatro.poepoe.domain.newPebble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class StoneRepository(private val dao: StoneDao) {

    // Serializes every read-modify-write of the stored stone
    private val mutateLock = Mutex()

    /**
     * Not guarded by the lock; emits null while no stone is stored.
     */
    fun observe(): Flow<Stone?> = dao.observe().map { it?.toDomain() }

    /**
     * The early return leaves the inline withLock block and still releases the lock; a stored
     * stone comes back untouched, with no tick.
     */
    suspend fun ensureExists(now: Instant = Clock.System.now()): Stone = mutateLock.withLock {
        val existing = dao.get()?.toDomain()
        if (existing != null) return existing
        val fresh = newPebble(now = now)
        dao.upsert(StoneEntity.fromDomain(fresh))
        return fresh
    }

    suspend fun tickAndPersist(now: Instant = Clock.System.now()): Stone = mutateLock.withLock {
        // With nothing stored, a pebble created at now is ticked at that same instant before it is
        // saved.
        val current = dao.get()?.toDomain() ?: newPebble(now = now)
        val ticked = Simulation.tick(current, now)
        dao.upsert(StoneEntity.fromDomain(ticked))
        return ticked
    }

    suspend fun apply(action: Action, now: Instant = Clock.System.now()): Stone = mutateLock.withLock {
        val current = dao.get()?.toDomain() ?: newPebble(now = now)
        val ticked = Simulation.tick(current, now)        // always tick before applying action
        // Because this when is used as an expression, it must cover every Action, so a new action
        // needs a branch here.
        val updated = when (action) {
            Action.Feed -> Simulation.feed(ticked)
            Action.Water -> Simulation.water(ticked)
            Action.Wash -> Simulation.wash(ticked)
        }
        dao.upsert(StoneEntity.fromDomain(updated))
        return updated
    }

    suspend fun resetWithNewPebble(name: String = "Poe", now: Instant = Clock.System.now()): Stone =
        mutateLock.withLock {
            // Overwrites whatever is stored without reading it first, discarding the old stone's
            // state.
            val fresh = newPebble(name, now)
            dao.upsert(StoneEntity.fromDomain(fresh))
            return fresh
        }

    suspend fun rename(newName: String, now: Instant = Clock.System.now()): Stone = mutateLock.withLock {
        // Unlike the other read paths, rename does not tick; with nothing stored, it creates a
        // pebble that already has newName.
        val current = dao.get()?.toDomain() ?: newPebble(newName, now)
        val renamed = current.copy(name = newName)
        dao.upsert(StoneEntity.fromDomain(renamed))
        return renamed
    }
}
