/*
 * Click action for revealing a wallet's seed: records which wallet was chosen, then sets the flag
 * asking for a biometric prompt.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.data.repository.SystemWallet

internal class WalletSeedRevealAction(
    private val wallet: SystemWallet,
    private val selectedWalletForSeedReveal: MutableState<SystemWallet?>,
    private val showBiometricPromptForSeed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The wallet is stored before the flag turns true, so the selection is already set once
        // the flag changes.
        selectedWalletForSeedReveal.value = wallet
        showBiometricPromptForSeed.value = true
    }
}
