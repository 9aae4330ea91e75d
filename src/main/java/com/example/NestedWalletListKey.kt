/*
 * Maps a list index to the key that key produces for that untyped, possibly null item.
 */
package com.example

internal class NestedWalletListKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
