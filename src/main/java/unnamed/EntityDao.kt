/*
 * Room DAO updating the rows that match the given DataEntity objects.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Update
import com.garrilix.mvvm.room.entity.DataEntity

@Dao
interface EntityDao {

    @Update
    fun update(vararg entity: DataEntity)
}
