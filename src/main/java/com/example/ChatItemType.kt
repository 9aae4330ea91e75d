package com.example

/**
 * Adapter lambda that maps each list position to the content type of the item at that position.
 */
internal class ChatItemType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
