/*
 * Room DAO for the purposes table. Inserts replace rows whose keys collide, and the other calls
 * delete every purpose row or read every row.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.Purpose

@Dao
interface PurposeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPurposes(purposes: List<Purpose>)

    @Query("DELETE FROM purposes")
    suspend fun deleteAllPurposes()

    @Query("SELECT * FROM purposes")
    suspend fun getPurposes(): List<Purpose>?
}
