/*
 * Content-type function that ignores the wallet it is given and always returns null.
 */
package com.example

internal class WalletListNullContentType : (Any?) -> Nothing? {
    override fun invoke(obj: Any?): Nothing? {
        return null
    }
}
