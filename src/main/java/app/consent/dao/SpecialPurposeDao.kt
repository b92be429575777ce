/*
 * Room DAO for the special_purpose table. Inserting a list replaces rows with colliding keys, and
 * the other calls clear the table or read all its rows.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.SpecialPurpose

@Dao
interface SpecialPurposeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSpecialPurposes(specialPurposes: List<SpecialPurpose>)

    @Query("DELETE FROM special_purpose")
    suspend fun deleteAllSpecialPurposes()

    @Query("SELECT * FROM special_purpose")
    suspend fun getSpecialPurposes(): List<SpecialPurpose>?
}
