/*
 * Turns a per-transaction content-type lambda into an index-based lookup by passing items[index]
 * to contentType.
 */
package com.example

import com.example.data.repository.InterWalletTx

internal class InterWalletListContentType(
    private val contentType: (InterWalletTx?) -> Any?,
    private val items: List<InterWalletTx?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
