package com.example

/**
 * Maps an index to key(items[index]); the index must be in range.
 */
class ChatItemKey(
    val key: Function1<Any?, Any?>,
    val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
