package com.example

import com.example.data.local.WalletTransactionEntity

/**
 * Maps a lazy-list index to the key of the transaction at that position.
 */
internal class TransactionKeyAt(
    private val keyProvider: (Any?) -> Any?,
    private val data: List<WalletTransactionEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Index must lie within data, or list access throws IndexOutOfBoundsException.
        return keyProvider(data[index])
    }
}
