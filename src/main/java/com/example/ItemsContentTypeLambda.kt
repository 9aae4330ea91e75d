/*
 * Turns a list index into contentType applied to that item.
 */
package com.example

internal class ItemsContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
