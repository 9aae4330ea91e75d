/*
 * Index-based content-type lookup over untyped items: applies contentType to items[index], which
 * may be null.
 */
package com.example

internal class NestedWalletListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
