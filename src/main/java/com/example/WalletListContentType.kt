/*
 * Index-based content-type lookup for the wallet list: reads items[index], which may be null, and
 * passes it to contentType.
 */
package com.example

import com.example.data.repository.SystemWallet

internal class WalletListContentType(
    private val contentType: (SystemWallet?) -> Any?,
    private val items: List<SystemWallet?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
