package com.example

/**
 * Key function that maps every item to null; the Nothing? return type allows no other result.
 */
object AuditLogsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
