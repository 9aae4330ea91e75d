/*
 * Maps a list index to its item's key through the given function.
 */
package com.example

internal fun <T> agentTabsKeyAt(key: (T) -> Any, items: List<T>): (Int) -> Any = { index ->
    val item = items[index]
    key.invoke(item)
}
