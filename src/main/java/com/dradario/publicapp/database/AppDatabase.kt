package com.dradario.publicapp.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import datasource.LocalDataSource

/**
 * The app's Room database. AppDatabase_Impl holds the schema (version 36, 28 tables) and builds the
 * DAO; this base declares what it overrides and empties the tables on clearAllTables.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getDao(): LocalDataSource

    /** Deletes every row of the 28 tables; the schema stays. Not on the main thread. */
    override fun clearAllTables() {
        performClear(false, *TABLE_NAMES)
    }

    companion object {
        const val DATABASE_NAME = "app_database.db"

        /** The tables AppDatabase_Impl creates. */
        private val TABLE_NAMES = arrayOf(
            "imagecategorytype", "crmattachment", "cityentity", "insurancecompanyentity",
            "claimdropdownentity", "manufacutreyears", "vehicleplatetypes", "paymentmode",
            "saudiplatetypes", "crtypes", "crdamagetypemasters", "claimantlegalstatusmasters",
            "claimantAddressType", "PolicyHolderType", "calculateby", "birthdate", "vehicletype",
            "licenseTypeMasters", "vehicleregistrationtypemasters", "insurancetypemasters",
            "crtype_table", "bank_table", "bank_claimattachment", "ClaimDocumentsDB",
            "remoteSurveyingDB", "remoteSurveyingPhase2DB", "RemoteSurveyingGIFInfo",
            "TrackSurveyorEntity"
        )

        @Volatile
        private var instance: AppDatabase? = null

        /** The one database of the process, opened on the first call. */
        @JvmStatic
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
    }
}
