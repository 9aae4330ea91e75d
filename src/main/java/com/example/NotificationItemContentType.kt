/*
 * Turns a per-item content-type function into a lookup by index into the given list.
 */
package com.example

class NotificationItemContentType(
    private val contentType: Function1<AppNotification, Any?>,
    private val items: List<AppNotification>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
