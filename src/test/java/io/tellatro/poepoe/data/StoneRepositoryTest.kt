package io.tellatro.poepoe.data

import androidx.test.core.app.ApplicationProvider
import io.tellatro.poepoe.PoepoeApplication
import io.tellatro.poepoe.TestPoepoeApplication
import io.tellatro.poepoe.domain.EvolutionStage
import io.tellatro.poepoe.domain.Stone
import io.tellatro.poepoe.domain.newPebble
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoneRepositoryTest {
    private val app: PoepoeApplication = ApplicationProvider.getApplicationContext()
    private val repository get() = app.repository
    private val t = Instant.parse("2026-03-01T12:00:00Z")

    private suspend fun stored(): StoneEntity = PoepoeDatabase.get(app).stoneDao().get()!!

    @Test
    fun careActionsRaiseTheirNeedUpTo100() = runBlocking {
        repository.resetWithNewPebble(now = t)
        assertEquals(100.0, repository.apply(Action.Feed, t).hunger, 0.0)
        assertEquals(90.0, repository.apply(Action.Water, t).thirst, 0.0)
        assertEquals(100.0, repository.apply(Action.Wash, t).cleanliness, 0.0)
        assertEquals(listOf(100.0, 90.0, 100.0), stored().run { listOf(hunger, thirst, cleanliness) })
    }

    @Test
    fun ticksDecayAtMost48HoursAndIgnoreAClockGoingBack() = runBlocking {
        repository.resetWithNewPebble(now = t)
        repository.apply(Action.Wash, t)
        val later = repository.tickAndPersist(t + 72.hours)
        assertEquals(4.0, later.cleanliness, 1e-9)
        assertEquals(later, repository.tickAndPersist(t + 71.hours))
        assertEquals(StoneEntity.fromDomain(later), stored())
    }

    @Test
    fun aStoneWithAGoodWeekBecomesABoulder() = runBlocking {
        val dao = PoepoeDatabase.get(app).stoneDao()
        for ((average, stage) in listOf(60.0 to EvolutionStage.BOULDER, 50.0 to EvolutionStage.STONE)) {
            val week = newPebble(now = t - 7.days).copy(stage = EvolutionStage.STONE, lastTickAt = t - 1.hours, hunger = 90.0, thirst = 90.0, cleanliness = 90.0, stageMoodSum = average * 100, stageMoodSamples = 100)
            dao.upsert(StoneEntity.fromDomain(week))
            assertEquals(stage, repository.tickAndPersist(t).stage)
            assertEquals(stage.name, stored().stage)
        }
    }

    @Test
    fun theStoneComesBackAfterARestart() = runBlocking {
        repository.resetWithNewPebble("Rocky", t)
        val fed = repository.apply(Action.Feed, t + 1.hours)
        TestPoepoeApplication.forgetDatabase()
        assertEquals(fed, StoneRepository(PoepoeDatabase.get(app).stoneDao()).observe().first())
    }

    @Test
    fun observeEmitsAfterEachWrite() = runBlocking {
        repository.resetWithNewPebble(now = t)
        val seen = Channel<Stone?>(Channel.UNLIMITED)
        val job = launch(Dispatchers.IO) { repository.observe().collect { seen.send(it) } }
        suspend fun next(check: (Stone) -> Boolean) = withTimeout(5_000) { while (!check(seen.receive()!!)) Unit }
        next { it.hunger == 70.0 }
        repository.apply(Action.Feed, t)
        next { it.hunger == 100.0 }
        repository.rename("Rocky", t)
        next { it.name == "Rocky" }
        repository.tickAndPersist(t + 10.hours)
        next { it.hunger == 60.0 }
        repository.resetWithNewPebble(now = t + 10.hours)
        next { it.hunger == 70.0 && it.name == "Poe" }
        job.cancel()
    }
}
