package com.example

/**
 * Content-type function that returns null for any item of any type.
 */
object NotificationItemDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
