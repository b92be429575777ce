/*
 * Base type whose subclasses each expose one SharedPreferences store; only this module can
 * subclass it.
 */
package app.database

import android.content.SharedPreferences

abstract class DialogPrefs internal constructor() {
    abstract val preferences: SharedPreferences
}
