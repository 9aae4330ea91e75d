package com.example

import com.example.data.local.WalletTransactionEntity

/**
 * Maps a lazy-list index to the content type of the transaction at that position.
 */
internal class TransactionContentTypeAt(
    private val contentTypeProvider: (Any?) -> Any?,
    private val data: List<WalletTransactionEntity>,
) : (Int) -> Any? {
    /**
     * Index must lie within data, the same list the lazy list counts.
     */
    override fun invoke(index: Int): Any? = contentTypeProvider(data[index])
}
