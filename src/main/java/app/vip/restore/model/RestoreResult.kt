/*
 * Server reply to an award request; when success is false, RestoreFlow shows errorStr in a toast.
 */
package app.vip.restore.model

class RestoreResult(val success: Boolean, val errorStr: String)
