/*
 * Draws one transaction row by index and gives it a handler that stores the tapped transaction in
 * the shared explorer selection state.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.local.WalletTransactionEntity

/** Row content for one wallet transaction in the lazy list. */
internal class WalletTransactionItemContent(
    private val data: List<WalletTransactionEntity>,
    private val selectedTxForExplorer: MutableState<WalletTransactionEntity?>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        val tx = data[index]
        RedotPayTransactionItem(
            tx = tx,
            onTxSelect =
                remember {
                    // With no keys, this is made once per row composition. It holds the state
                    // object rather than a transaction, so the tapped tx comes in as its argument.
                    SelectTxForExplorer(selectedTxForExplorer)
                },
        )
    }
}
