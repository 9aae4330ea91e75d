package com.example

import kotlin.jvm.internal.Lambda

/**
 * Maps an index to the key of the item there; out-of-range indexes throw.
 */
class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) :
    Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
