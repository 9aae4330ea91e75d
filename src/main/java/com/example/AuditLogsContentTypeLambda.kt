/*
 * Turns a function that gives an item's content type into one that takes a list index.
 */
package com.example

class AuditLogsContentTypeLambda(private val contentType: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
