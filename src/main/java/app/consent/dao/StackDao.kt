/*
 * Room DAO for the stack table. Inserts replace rows with colliding keys, and the other calls
 * delete all stacks or read them all back.
 */
package app.consent.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selmemex.mobilesdk.model.Stack

@Dao
interface StackDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStacks(stacks: List<Stack>)

    @Query("DELETE FROM stack")
    suspend fun deleteAllStacks()

    @Query("SELECT * FROM stack")
    suspend fun getStacks(): List<Stack>?
}
