package io.tellatro.poepoe.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The app's Room database, stored in the file "poepoe.db". No annotation processor runs in this
 * build, so its generated half, [PoepoeDatabase_Impl], is checked in beside it.
 */
@Database(entities = [StoneEntity::class], version = 1, exportSchema = false)
@TypeConverters(InstantConverters::class)
abstract class PoepoeDatabase : RoomDatabase() {
    abstract fun stoneDao(): StoneDao

    companion object {
        @Volatile
        private var instance: PoepoeDatabase? = null

        /** One instance for the process. */
        fun get(context: Context): PoepoeDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PoepoeDatabase::class.java, "poepoe.db")
                .build()
                .also { instance = it }
        }
    }
}
