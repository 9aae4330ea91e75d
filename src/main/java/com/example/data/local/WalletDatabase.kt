/*
 * Holds the single Room database for the process and hands out its two DAOs from that one
 * instance.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.deposit.DepositDao

/**
 * The app's Room database: the wallet cache and the TRON deposit tables. Room builds the
 * hand-written WalletDatabase_Impl, found by name.
 */
abstract class WalletDatabase : RoomDatabase() {
    abstract fun walletDao(): WalletDao
    abstract fun depositDao(): DepositDao

    companion object {
        @Volatile
        private var instance: WalletDatabase? = null

        /** One instance per process, opened with the application context. */
        fun getDatabase(context: Context): WalletDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, WalletDatabase::class.java, "wallet_database")
                    .build()
                    .also { instance = it }
            }
    }
}
