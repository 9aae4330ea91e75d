/*
 * Content-type function that returns null for any argument it receives.
 */
package com.example

internal object ItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}
