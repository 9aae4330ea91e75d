package com.example

/**
 * Returns null for every chat item.
 */
internal object ChatItemKeyNull : (Any?) -> Nothing? {
    /**
     * With a null key, Compose lazy lists key each item by its position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
