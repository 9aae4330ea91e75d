package com.example

import kotlin.jvm.internal.Lambda

/**
 * Key function that returns null for any item of any type.
 */
object NotificationItemDefaultKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
