/*
 * Room DAO for the vendor table. It replaces rows with colliding keys on insert, deletes all rows,
 * reads full rows, and reads only the id column of every vendor.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.Vendor

@Dao
interface VendorDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVendors(vendors: List<Vendor>)

    @Query("DELETE FROM vendor")
    suspend fun deleteAllVendors()

    @Query("SELECT * FROM vendor")
    suspend fun getVendors(): List<Vendor>?

    @Query("SELECT id FROM vendor")
    suspend fun getVendorIds(): List<Int>?
}
