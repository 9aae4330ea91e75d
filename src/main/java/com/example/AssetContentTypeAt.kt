package com.example

import com.example.data.local.WalletAssetEntity

/**
 * Maps a lazy-list index to the content type of the wallet asset at that position.
 */
internal class AssetContentTypeAt(
    private val contentTypeProvider: (Any?) -> Any?,
    private val data: List<WalletAssetEntity>,
) : (Int) -> Any? {
    /**
     * Index must lie within data, the same list the lazy list counts.
     */
    override fun invoke(index: Int): Any? = contentTypeProvider(data[index])
}
