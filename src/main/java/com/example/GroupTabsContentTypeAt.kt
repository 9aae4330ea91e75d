/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.example

internal fun <T> groupTabsContentTypeAt(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? = { index ->
    val item = items[index]
    contentType.invoke(item)
}
