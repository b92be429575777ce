// Stand-in for androidx.room:room-ktx's CoroutinesRoom (the registry refuses room-ktx): runs a
// Room DAO's Callable off the main thread for suspend DAO methods, in a transaction when asked.
package androidx.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

class CoroutinesRoom private constructor() {
    companion object {
        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R {
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }
            // Room itself runs the call on the database's query or transaction executor rather
            // than Dispatchers.IO, and does not wrap it in runInTransaction.
            return withContext(Dispatchers.IO) {
                if (inTransaction) db.runInTransaction(callable) else callable.call()
            }
        }
    }
}
