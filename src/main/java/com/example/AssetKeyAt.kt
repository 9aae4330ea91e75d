package com.example

import com.example.data.local.WalletAssetEntity

/**
 * Maps a lazy-list index to the key of the wallet asset at that position.
 */
internal class AssetKeyAt(
    private val keyProvider: (Any?) -> Any?,
    private val data: List<WalletAssetEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Index must lie within data, or list access throws IndexOutOfBoundsException.
        return keyProvider(data[index])
    }
}
