package com.example

import androidx.compose.runtime.MutableState
import com.example.data.local.WalletTransactionEntity

/** Stores the tapped transaction row as the one shown in the explorer. */
internal class SelectTxForExplorer(
    private val state: MutableState<WalletTransactionEntity?>,
) : (WalletTransactionEntity) -> Unit {
    /**
     * Replaces any earlier selection, so only one transaction is held.
     */
    override fun invoke(tx: WalletTransactionEntity) {
        state.value = tx
    }
}
