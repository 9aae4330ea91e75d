/*
 * Maps a list index to that item's content type using the supplied function.
 */
package com.example

internal class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
