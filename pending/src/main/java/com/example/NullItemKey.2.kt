package com.example

import kotlin.jvm.internal.Lambda

/**
 * A key function that ignores its item and always returns null.
 */
object NullItemKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
