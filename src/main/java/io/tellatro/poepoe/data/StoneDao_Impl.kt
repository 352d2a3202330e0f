/*
 * Stores and reads the single row of the stones table on behalf of StoneDao. Writes go through one
 * upsert adapter. Reads go through either a one-shot query (get) or a Flow (observe) that re-runs
 * when the stones table changes, and deleteAll empties the table. Each Instant column is written
 * as an epoch-millisecond number via the shared InstantConverters instance, and is rejected with
 * an IllegalStateException when it reads back as NULL. Both readers find columns by name, so they
 * do not depend on the column order of SELECT *.
 */
package io.tellatro.poepoe.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:filename")
class StoneDao_Impl(private val __db: RoomDatabase) : StoneDao {
  /**
   * Built here rather than supplied by the database, which is why getRequiredConverters reports an
   * empty list. Both bind methods and both readers share this one instance.
   */
  private val __instantConverters: InstantConverters = InstantConverters()

  /**
   * Pairs the INSERT adapter with the UPDATE adapter below. It tries the insert first and, when
   * that hits a primary-key or unique conflict, runs the update with the same entity, so an
   * existing row is rewritten in place rather than deleted and re-inserted.
   */
  private val __upsertAdapterOfStoneEntity: EntityUpsertAdapter<StoneEntity>

  init {
    this.__upsertAdapterOfStoneEntity = EntityUpsertAdapter<StoneEntity>(object : EntityInsertAdapter<StoneEntity>() {
      // Eleven placeholders, one per column. bind below must fill indices 1 through 11 in exactly
      // this column order, since SQLite parameter indices start at 1.
      protected override fun createQuery(): String = "INSERT INTO `stones` (`id`,`name`,`bornAt`,`stage`,`stageEnteredAt`,`lastTickAt`,`hunger`,`thirst`,`cleanliness`,`stageMoodSum`,`stageMoodSamples`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StoneEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        // A null result from the converter binds SQL NULL instead of a number.
        val _tmp: Long? = __instantConverters.toEpochMs(entity.bornAt)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp)
        }
        statement.bindText(4, entity.stage)
        val _tmp_1: Long? = __instantConverters.toEpochMs(entity.stageEnteredAt)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
        val _tmp_2: Long? = __instantConverters.toEpochMs(entity.lastTickAt)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        // The four mood-related stats are bound as doubles and read back with getDouble.
        statement.bindDouble(7, entity.hunger)
        statement.bindDouble(8, entity.thirst)
        statement.bindDouble(9, entity.cleanliness)
        statement.bindDouble(10, entity.stageMoodSum)
        // stageMoodSamples is a Long column, so it takes bindLong rather than bindDouble like the
        // stats above it.
        statement.bindLong(11, entity.stageMoodSamples)
      }
    }, object : EntityDeleteOrUpdateAdapter<StoneEntity>() {
      // Twelve placeholders: the first eleven set every column, including id itself, and the
      // twelfth picks the row in the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `stones` SET `id` = ?,`name` = ?,`bornAt` = ?,`stage` = ?,`stageEnteredAt` = ?,`lastTickAt` = ?,`hunger` = ?,`thirst` = ?,`cleanliness` = ?,`stageMoodSum` = ?,`stageMoodSamples` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StoneEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: Long? = __instantConverters.toEpochMs(entity.bornAt)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp)
        }
        statement.bindText(4, entity.stage)
        val _tmp_1: Long? = __instantConverters.toEpochMs(entity.stageEnteredAt)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
        val _tmp_2: Long? = __instantConverters.toEpochMs(entity.lastTickAt)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        statement.bindDouble(7, entity.hunger)
        statement.bindDouble(8, entity.thirst)
        statement.bindDouble(9, entity.cleanliness)
        statement.bindDouble(10, entity.stageMoodSum)
        statement.bindLong(11, entity.stageMoodSamples)
        // Index 12 feeds the WHERE clause. For a stone with id 1, both index 1 and index 12
        // receive 1, so the update rewrites that same row and keeps its key.
        statement.bindLong(12, entity.id)
      }
    })
  }

  /**
   * Passes isReadOnly false and inTransaction true, so the insert attempt and any fallback update
   * run in one transaction. The call suspends rather than blocking the caller.
   */
  public override suspend fun upsert(stone: StoneEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfStoneEntity.upsert(_connection, stone)
  }

  /**
   * Returns a cold Flow that runs the query when collected and again whenever the stones table is
   * invalidated. It emits null while no row has the given id, and the false argument means each
   * run is not wrapped in a transaction.
   */
  public override fun observe(id: Long): Flow<StoneEntity?> {
    // id is the primary key, so LIMIT 1 only caps a result that already has at most one row.
    val _sql: String = "SELECT * FROM stones WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("stones")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a missing column or a NULL
      // timestamp throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Looking up each index by name throws if the table lacks a column, instead of silently
        // reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBornAt: Int = getColumnIndexOrThrow(_stmt, "bornAt")
        val _columnIndexOfStage: Int = getColumnIndexOrThrow(_stmt, "stage")
        val _columnIndexOfStageEnteredAt: Int = getColumnIndexOrThrow(_stmt, "stageEnteredAt")
        val _columnIndexOfLastTickAt: Int = getColumnIndexOrThrow(_stmt, "lastTickAt")
        val _columnIndexOfHunger: Int = getColumnIndexOrThrow(_stmt, "hunger")
        val _columnIndexOfThirst: Int = getColumnIndexOrThrow(_stmt, "thirst")
        val _columnIndexOfCleanliness: Int = getColumnIndexOrThrow(_stmt, "cleanliness")
        val _columnIndexOfStageMoodSum: Int = getColumnIndexOrThrow(_stmt, "stageMoodSum")
        val _columnIndexOfStageMoodSamples: Int = getColumnIndexOrThrow(_stmt, "stageMoodSamples")
        val _result: StoneEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBornAt: Instant
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfBornAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfBornAt)
          }
          // A NULL column and a null converter result both end in error(), which throws
          // IllegalStateException and ends the collection, because StoneEntity needs a non-null
          // Instant.
          _tmpBornAt = __instantConverters.fromEpochMs(_tmp) ?:
              error("Expected NON-NULL 'kotlinx.datetime.Instant', but it was NULL.")
          val _tmpStage: String
          _tmpStage = _stmt.getText(_columnIndexOfStage)
          val _tmpStageEnteredAt: Instant
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfStageEnteredAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfStageEnteredAt)
          }
          _tmpStageEnteredAt = __instantConverters.fromEpochMs(_tmp_1) ?:
              error("Expected NON-NULL 'kotlinx.datetime.Instant', but it was NULL.")
          val _tmpLastTickAt: Instant
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastTickAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastTickAt)
          }
          _tmpLastTickAt = __instantConverters.fromEpochMs(_tmp_2) ?:
              error("Expected NON-NULL 'kotlinx.datetime.Instant', but it was NULL.")
          val _tmpHunger: Double
          _tmpHunger = _stmt.getDouble(_columnIndexOfHunger)
          val _tmpThirst: Double
          _tmpThirst = _stmt.getDouble(_columnIndexOfThirst)
          val _tmpCleanliness: Double
          _tmpCleanliness = _stmt.getDouble(_columnIndexOfCleanliness)
          val _tmpStageMoodSum: Double
          _tmpStageMoodSum = _stmt.getDouble(_columnIndexOfStageMoodSum)
          val _tmpStageMoodSamples: Long
          _tmpStageMoodSamples = _stmt.getLong(_columnIndexOfStageMoodSamples)
          _result = StoneEntity(_tmpId,_tmpName,_tmpBornAt,_tmpStage,_tmpStageEnteredAt,_tmpLastTickAt,_tmpHunger,_tmpThirst,_tmpCleanliness,_tmpStageMoodSum,_tmpStageMoodSamples)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as observe, but read once. isReadOnly true allows a reader
   * connection, and inTransaction false skips the transaction.
   */
  public override suspend fun get(id: Long): StoneEntity? {
    val _sql: String = "SELECT * FROM stones WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBornAt: Int = getColumnIndexOrThrow(_stmt, "bornAt")
        val _columnIndexOfStage: Int = getColumnIndexOrThrow(_stmt, "stage")
        val _columnIndexOfStageEnteredAt: Int = getColumnIndexOrThrow(_stmt, "stageEnteredAt")
        val _columnIndexOfLastTickAt: Int = getColumnIndexOrThrow(_stmt, "lastTickAt")
        val _columnIndexOfHunger: Int = getColumnIndexOrThrow(_stmt, "hunger")
        val _columnIndexOfThirst: Int = getColumnIndexOrThrow(_stmt, "thirst")
        val _columnIndexOfCleanliness: Int = getColumnIndexOrThrow(_stmt, "cleanliness")
        val _columnIndexOfStageMoodSum: Int = getColumnIndexOrThrow(_stmt, "stageMoodSum")
        val _columnIndexOfStageMoodSamples: Int = getColumnIndexOrThrow(_stmt, "stageMoodSamples")
        val _result: StoneEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBornAt: Instant
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfBornAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfBornAt)
          }
          // Here a NULL timestamp makes get itself throw IllegalStateException to its caller.
          _tmpBornAt = __instantConverters.fromEpochMs(_tmp) ?:
              error("Expected NON-NULL 'kotlinx.datetime.Instant', but it was NULL.")
          val _tmpStage: String
          _tmpStage = _stmt.getText(_columnIndexOfStage)
          val _tmpStageEnteredAt: Instant
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfStageEnteredAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfStageEnteredAt)
          }
          _tmpStageEnteredAt = __instantConverters.fromEpochMs(_tmp_1) ?:
              error("Expected NON-NULL 'kotlinx.datetime.Instant', but it was NULL.")
          val _tmpLastTickAt: Instant
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastTickAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastTickAt)
          }
          _tmpLastTickAt = __instantConverters.fromEpochMs(_tmp_2) ?:
              error("Expected NON-NULL 'kotlinx.datetime.Instant', but it was NULL.")
          val _tmpHunger: Double
          _tmpHunger = _stmt.getDouble(_columnIndexOfHunger)
          val _tmpThirst: Double
          _tmpThirst = _stmt.getDouble(_columnIndexOfThirst)
          val _tmpCleanliness: Double
          _tmpCleanliness = _stmt.getDouble(_columnIndexOfCleanliness)
          val _tmpStageMoodSum: Double
          _tmpStageMoodSum = _stmt.getDouble(_columnIndexOfStageMoodSum)
          val _tmpStageMoodSamples: Long
          _tmpStageMoodSamples = _stmt.getLong(_columnIndexOfStageMoodSamples)
          _result = StoneEntity(_tmpId,_tmpName,_tmpBornAt,_tmpStage,_tmpStageEnteredAt,_tmpLastTickAt,_tmpHunger,_tmpThirst,_tmpCleanliness,_tmpStageMoodSum,_tmpStageMoodSamples)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one write transaction. Afterwards, any collector of observe re-runs its
   * query and receives null.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM stones"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE yields no result rows, so a single step() carries it out fully.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Reports that no converter instances must be provided from outside, since InstantConverters
     * is constructed inside this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
