package com.example

/** Content-type provider that yields null for every wallet asset row. */
internal object NullAssetContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every asset row in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
