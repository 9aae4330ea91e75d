package com.example

/** Content-type provider that yields null for every transaction row. */
internal object NullTransactionContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every transaction row in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
