/*
 * Draws one wallet asset row by index. It looks up the asset and passes along the current
 * balance-visibility flag and a click handler that shows a toast for that asset.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.local.WalletAssetEntity

/** Row content for one wallet asset in the lazy list. */
internal class WalletAssetItemContent(
    private val data: List<WalletAssetEntity>,
    private val context: Context,
    private val isBalanceVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // Index must lie within data, or this throws.
        val asset = data[index]
        RedotPayAssetItem(
            asset = asset,
            isBalanceVisible = isBalanceVisible.value,
            onClick =
                remember(context, asset) {
                    // Keyed on context and asset, so the same handler is kept across
                    // recompositions and rebuilt only when either one changes.
                    AssetPaymentToast(context, asset)
                },
        )
    }
}
