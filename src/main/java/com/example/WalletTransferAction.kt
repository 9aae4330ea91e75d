/*
 * Click action for a transfer: stores the wallet as the one selected for transfer, then sets the
 * flag that shows the inter-wallet transfer dialog.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.data.repository.SystemWallet

internal class WalletTransferAction(
    private val wallet: SystemWallet,
    private val selectedWalletForTransfer: MutableState<SystemWallet?>,
    private val showInterTransferDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Set before the flag so the dialog's wallet is already in place when it is shown.
        selectedWalletForTransfer.value = wallet
        showInterTransferDialog.value = true
    }
}
