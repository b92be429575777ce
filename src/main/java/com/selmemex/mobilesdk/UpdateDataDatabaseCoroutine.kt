/*
 * Updates the database if one exists; otherwise does nothing.
 */
package com.selmemex.mobilesdk

internal suspend fun updateDataDatabaseCoroutine() {
    SdkState.instance.database?.updateDatabase()
}
