/*
 * Turns a function that gives an item's key into one that takes a list index.
 */
package com.example

class AuditLogsKeyLambda(private val key: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
