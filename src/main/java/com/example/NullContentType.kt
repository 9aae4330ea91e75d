/*
 * A function object that ignores its argument and returns null for any item.
 */
package com.example

object NullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
