/*
 * Renders one wallet row: takes the wallet at the index and gives WalletItemCard three click
 * actions built for it. The seed-reveal and transfer actions only write shared MutableState values
 * held by this class, while the freeze action calls the repository directly.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.repository.SystemWallet

internal class WalletListItem(
    private val items: List<SystemWallet>,
    private val context: Context,
    private val selectedWalletForSeedReveal: MutableState<SystemWallet?>,
    private val showBiometricPromptForSeed: MutableState<Boolean>,
    private val selectedWalletForTransfer: MutableState<SystemWallet?>,
    private val showInterTransferDialog: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val wallet = items[index]
        // Each action is remembered keyed on the wallet, and also on context for the freeze
        // action, so one instance is reused across recompositions until those keys change.
        WalletItemCard(wallet, remember(wallet) { WalletSeedRevealAction(wallet, selectedWalletForSeedReveal, showBiometricPromptForSeed) }, remember(wallet, context) { WalletFreezeToggleAction(wallet, context) }, remember(wallet) { WalletTransferAction(wallet, selectedWalletForTransfer, showInterTransferDialog) })
    }
}
