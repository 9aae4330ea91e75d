/*
 * Maps an index in the wallet list to the String key that key computes for that possibly null
 * wallet.
 */
package com.example

import com.example.data.repository.SystemWallet

internal class WalletListKey(
    private val key: (SystemWallet?) -> String,
    private val items: List<SystemWallet?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
