/*
 * A key function that returns null for any item it is given.
 */
package com.example

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
