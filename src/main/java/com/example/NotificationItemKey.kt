/*
 * Turns a per-item key function into a lookup by index into the given list.
 */
package com.example

class NotificationItemKey(
    private val key: Function1<AppNotification, Any?>,
    private val items: List<AppNotification>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
