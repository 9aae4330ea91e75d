/*
 * Turns a per-transaction key function into an index-based key lookup, returning the String that
 * key computes for items[index].
 */
package com.example

import com.example.data.repository.InterWalletTx

internal class InterWalletListKey(
    private val key: (InterWalletTx?) -> String,
    private val items: List<InterWalletTx?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
