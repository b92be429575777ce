/*
 * Declares the Room database as an abstract class whose concrete implementation Room generates,
 * with one abstract accessor per DAO type and a shared instance slot in the companion object.
 */
package com.selmemex.mobilesdk.database

import androidx.room.RoomDatabase
import app.consent.dao.ConsentDao
import app.consent.dao.ConsentStore
import app.consent.dao.FeatureDao
import app.consent.dao.PurposeDao
import app.consent.dao.SpecialFeatureDao
import app.consent.dao.SpecialPurposeDao
import app.consent.dao.StackDao
import app.consent.dao.VendorDao
import app.consent.dao.VendorListDao

abstract class LRPrivacyManagerDatabase: RoomDatabase() {
    companion object {
        /**
         * Must be assigned before its first read; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: LRPrivacyManagerDatabase
    }

    abstract fun translationDao(): PurposeDao
    abstract fun vendorDao(): SpecialPurposeDao
    abstract fun requestDao(): StackDao
    abstract fun settingsDao(): VendorDao
    abstract fun statusDao(): VendorListDao
    abstract fun tcStringDao(): ConsentDao
    abstract fun consentDao(): ConsentStore
    abstract fun disclosureDao(): FeatureDao
    abstract fun purposeDao(): SpecialFeatureDao
}
