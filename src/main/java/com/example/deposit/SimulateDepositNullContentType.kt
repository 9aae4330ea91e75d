/*
 * Fallback content type that returns null for any item and ignores its argument.
 */
package com.example.deposit

/**
 * 代理列表项的默认 contentType：对任何项都返回 null。
 */
object SimulateDepositNullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
