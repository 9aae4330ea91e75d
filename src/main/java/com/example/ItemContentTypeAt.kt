package com.example

import kotlin.jvm.internal.Lambda

/**
 * Like ItemKeyAt, but yields content types, which may be null.
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1),
    (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
