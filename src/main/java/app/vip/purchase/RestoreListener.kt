/*
 * RestoreFlow calls this on the main thread once the server grants the award.
 */
package app.vip.purchase

interface RestoreListener {
  fun onSuccess()
}
