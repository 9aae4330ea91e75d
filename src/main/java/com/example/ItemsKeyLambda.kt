/*
 * Turns a list index into key applied to that item.
 */
package com.example

private class ItemsKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
