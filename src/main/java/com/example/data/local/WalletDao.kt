/*
 * Declares the wallet cache's reads and writes. The suspend calls write or read once; the Flow
 * getters are for observing the balance, assets and transactions over time.
 */
package com.example.data.local

import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the wallet cache: the balance row, the assets and the transaction history.
 */
interface WalletDao {
    suspend fun insertOrUpdateBalance(balance: WalletBalanceEntity)
    suspend fun insertAssets(assets: List<WalletAssetEntity>)
    suspend fun insertAsset(asset: WalletAssetEntity)
    suspend fun insertTransaction(tx: WalletTransactionEntity)
    suspend fun insertTransactions(txs: List<WalletTransactionEntity>)
    /**
     * Both balance reads default to the row id "primary_wallet", so a caller with one wallet
     * passes no id.
     */
    fun getWalletBalance(id: String = "primary_wallet"): Flow<WalletBalanceEntity?>
    suspend fun getWalletBalanceOnce(id: String = "primary_wallet"): WalletBalanceEntity?
    fun getAssets(): Flow<List<WalletAssetEntity>>
    suspend fun getAsset(symbol: String): WalletAssetEntity?
    fun getTransactions(): Flow<List<WalletTransactionEntity>>
    suspend fun getTransactionCount(): Int
    suspend fun deleteTransaction(id: String)
    suspend fun clearTransactions()
}
