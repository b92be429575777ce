/*
 * Singleton that opens one private SharedPreferences file, named from the app package plus
 * ".preference.post", on the first getInstance call, and hands it out through preferences.
 */
package app.database

import android.content.Context
import android.content.SharedPreferences

object DialogPrefsRegistry : DialogPrefs() {
    /**
     * Null until getInstance has run; reading preferences before then throws.
     */
    private var sharedPreferences: SharedPreferences? = null
    private lateinit var appContext: Context

    @JvmStatic
    fun getInstance(context: Context): DialogPrefsRegistry {
        // Keeps the application context rather than the caller's, and replaces it on every call.
        appContext = context.applicationContext
        initPreferences()
        return this
    }

    private fun initPreferences() {
        // Locking on the object means concurrent first calls open the file once; later calls find
        // it set and keep it.
        synchronized(this@DialogPrefsRegistry) {
            if (sharedPreferences == null) {
                sharedPreferences = appContext.getSharedPreferences(appContext.packageName + ".preference.post", Context.MODE_PRIVATE)
            }
        }
    }

    override val preferences: SharedPreferences
        get() = sharedPreferences!!
}
