/*
 * Priority levels for orders, each paired with a fixed Arabic display label.
 */
package com.example

enum class OrderPriority(val arabicLabel: String) {
    URGENT("عاجل جداً"),
    NORMAL("عادي"),
    LOW("منخفض")
}
