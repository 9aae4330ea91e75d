/*
 * Renders one row of an inter-wallet transaction list by fetching the transaction at the index and
 * passing it to InterWalletTransactionItem.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.repository.InterWalletTx

internal class InterWalletTxItem(private val items: List<InterWalletTx>) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val tx = items[index]
        InterWalletTransactionItem(tx)
    }
}
