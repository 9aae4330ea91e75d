package com.example

/**
 * Adapter lambda that resolves each list position to the item key of the item at that position.
 */
internal class ChatItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws for out-of-range indices; lazy lists require keys unique across items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
