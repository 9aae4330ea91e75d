/*
 * Click handler that flips a wallet's frozen state through SystemWalletRepository, then shows a
 * short Toast reporting the result.
 */
package com.example

import android.content.Context
import android.widget.Toast
import com.example.data.repository.SystemWallet
import com.example.data.repository.SystemWalletRepository

internal class WalletFreezeToggleAction(private val wallet: SystemWallet, private val context: Context) : () -> Unit {
    override fun invoke() {
        // The returned Boolean is the state after the toggle; true means the wallet is now frozen
        // and selects the first of the two messages.
        val isNowFrozen = SystemWalletRepository.toggleWalletFreeze(wallet.id)
        Toast.makeText(context, if (isNowFrozen) "تم تجميد المحفظة '${wallet.name}' \u2744\ufe0f" else "تم فك تجميد المحفظة وتنشيطها 🟢", Toast.LENGTH_SHORT).show()
    }
}
