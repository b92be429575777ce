/*
 * Room DAO for the vendor_list table. It inserts one VendorList at a time, replacing a row with
 * the same key, and reads all rows back as a non-null list.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.VendorList

@Dao
interface VendorListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVendorList(vendorList: VendorList)

    @Query("DELETE FROM vendor_list")
    suspend fun deleteAllVendorLists()

    @Query("SELECT * FROM vendor_list")
    suspend fun getVendorLists(): List<VendorList>
}
