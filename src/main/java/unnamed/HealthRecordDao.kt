/*
 * Stores sleep, weight and temperature records in one SQLite file, with every value kept as text.
 * HealthDb is one shared open helper per application context, and it creates the three tables from
 * the column lists. Each DAO subclass maps its bean to and from a row in that same column order.
 * Inserts use the writable database and queries the readable one, with results coming back newest
 * first by id.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.garrilix.common.bean.SleepPlayBean
import com.garrilix.common.bean.TemperaturePlayBean
import com.garrilix.common.bean.WeightPlayBean

/** The app's own database of health records: a table each for sleep, weight and temperature. */
class HealthDb private constructor(val app: Context) : SQLiteOpenHelper(app, "health_records.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        for ((table, columns) in TABLES) {
            // Example: the temperature table gets id, then temperatureStr TEXT, createDate TEXT,
            // intervalType TEXT and remarksTip TEXT. Joining with " TEXT, " and closing with "
            // TEXT" gives every column the TEXT type.
            db.execSQL("CREATE TABLE $table (id INTEGER PRIMARY KEY AUTOINCREMENT, ${columns.joinToString(" TEXT, ")} TEXT)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        /**
         * These arrays fix both the table columns and the order that toRow and fromRow must
         * follow; changing one without the others puts fields in the wrong columns.
         */
        val SLEEP = arrayOf("startDate", "endDate", "createDate", "durationTime", "intervalType", "remarksTip")
        val WEIGHT = arrayOf("weightStr", "bmiStr", "bodyFatRatio", "createDate", "intervalType", "remarksTip")
        val TEMPERATURE = arrayOf("temperatureStr", "createDate", "intervalType", "remarksTip")
        private val TABLES = mapOf("sleep" to SLEEP, "weight" to WEIGHT, "temperature" to TEMPERATURE)

        private var instance: HealthDb? = null

        @Synchronized
        fun get(context: Context): HealthDb {
            val app = context.applicationContext
            // Reuses the helper while the application context is the same object, otherwise
            // creates a new one; the method is synchronized, so two threads cannot both create it.
            return instance?.takeIf { it.app === app } ?: HealthDb(app).also { instance = it }
        }
    }
}

/** Saves records of one kind as rows of its table and reads them back newest first. */
abstract class HealthRecordDao<T>(context: Context, private val table: String, private val columns: Array<String>) {

    private val db = HealthDb.get(context)

    protected abstract fun toRow(bean: T): Array<String?>

    protected abstract fun fromRow(row: Array<String?>): T

    /** The new row's id, or -1 when it could not be saved. */
    fun insert(bean: T): Long {
        val values = ContentValues()
        // zip stops at the shorter array, so a row shorter than the column list leaves the
        // remaining columns unset, and they stay null.
        columns.zip(toRow(bean)).forEach { (column, value) -> values.put(column, value) }
        return db.writableDatabase.insert(table, null, values)
    }

    fun queryAll(): ArrayList<T> {
        val list = ArrayList<T>()
        // use closes the cursor even if fromRow throws; cells are read by position, in the order
        // of the column list.
        db.readableDatabase.query(table, columns, null, null, null, null, "id DESC").use { cursor ->
            while (cursor.moveToNext()) list.add(fromRow(Array(columns.size) { cursor.getString(it) }))
        }
        return list
    }
}

/**
 * Each getInstance call builds a new DAO, and all of them share the database through HealthDb.get.
 */
class SleepPlayDao private constructor(context: Context) : HealthRecordDao<SleepPlayBean>(context, "sleep", HealthDb.SLEEP) {

    override fun toRow(bean: SleepPlayBean) =
        arrayOf(bean.startDate, bean.endDate, bean.createDate, bean.durationTime, bean.intervalType, bean.remarksTip)

    override fun fromRow(row: Array<String?>) = SleepPlayBean().apply {
        startDate = row[0]; endDate = row[1]; createDate = row[2]; durationTime = row[3]; intervalType = row[4]; remarksTip = row[5]
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = SleepPlayDao(context)
    }
}

class WeightRecordDao private constructor(context: Context) : HealthRecordDao<WeightPlayBean>(context, "weight", HealthDb.WEIGHT) {

    override fun toRow(bean: WeightPlayBean) =
        arrayOf(bean.weightStr, bean.bmiStr, bean.bodyFatRatio, bean.createDate, bean.intervalType, bean.remarksTip)

    override fun fromRow(row: Array<String?>) = WeightPlayBean().apply {
        weightStr = row[0]; bmiStr = row[1]; bodyFatRatio = row[2]; createDate = row[3]; intervalType = row[4]; remarksTip = row[5]
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = WeightRecordDao(context)
    }
}

class TemperaturePlayDao private constructor(context: Context) : HealthRecordDao<TemperaturePlayBean>(context, "temperature", HealthDb.TEMPERATURE) {

    override fun toRow(bean: TemperaturePlayBean) = arrayOf(bean.temperatureStr, bean.createDate, bean.intervalType, bean.remarksTip)

    override fun fromRow(row: Array<String?>) = TemperaturePlayBean().apply {
        temperatureStr = row[0]; createDate = row[1]; intervalType = row[2]; remarksTip = row[3]
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = TemperaturePlayDao(context)
    }
}
