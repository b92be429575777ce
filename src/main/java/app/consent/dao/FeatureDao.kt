/*
 * Room DAO for the features table. An insert replaces any row whose key collides, and the other
 * two calls delete every row or read every row back.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.Feature

@Dao
interface FeatureDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFeatures(features: List<Feature>)

    @Query("DELETE FROM features")
    suspend fun deleteAllFeatures()

    @Query("SELECT * FROM features")
    suspend fun getFeatures(): List<Feature>?
}
