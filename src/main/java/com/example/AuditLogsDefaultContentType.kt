/*
 * Supplies a null content type for every list item, whatever the item.
 */
package com.example

/**
 * Content-type function mapping every item to null; the Nothing? return type allows no other result.
 */
object AuditLogsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
