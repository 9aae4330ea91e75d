/*
 * Maps a list index to that item's key using the supplied key function.
 */
package com.example

internal class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
