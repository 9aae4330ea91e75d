/*
 * The two order directions, each with a fixed Arabic display label.
 */
package com.example

enum class OrderType(val arabicLabel: String) {
    DEPOSIT("إيداع"),
    WITHDRAWAL("سحب")
}
