/*
 * Shows a short toast when a wallet asset row is clicked. The toast holds the asset's name and
 * symbol, followed by a fixed Arabic message.
 */
package com.example

import android.content.Context
import android.widget.Toast
import com.example.data.local.WalletAssetEntity

/** Stable lazy-item click handler for wallet asset rows. */
internal class AssetPaymentToast(
    private val context: Context,
    private val asset: WalletAssetEntity,
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(
            context,
            "${asset.name} (${asset.symbol}): الرصيد متاح للدفع الفوري عبر البطاقة",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
