/*
 * Room DAO for the special_feature table. Inserting a list replaces rows with colliding keys, and
 * the other calls clear the table or read all its rows.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.SpecialFeature

@Dao
interface SpecialFeatureDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSpecialFeatures(specialFeatures: List<SpecialFeature>)

    @Query("DELETE FROM special_feature")
    suspend fun deleteAllSpecialFeatures()

    @Query("SELECT * FROM special_feature")
    suspend fun getSpecialFeatures(): List<SpecialFeature>?
}
