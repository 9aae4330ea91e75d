package com.example

/**
 * Maps an index to contentType(items[index]); the index must be in range.
 */
class ChatItemContentType(
    val contentType: Function1<Any?, Any?>,
    val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
