/*
 * Lists five notification categories, each carrying one fixed label string.
 */
package com.example

enum class NotificationCategory(val arabicLabel: String) {
    ALL("الكل"),
    ORDERS("طلبات ومطابقات"),
    SECURITY("أمن ونظام"),
    DISPUTES("شكاوى ونزاعات"),
    SYSTEM("تحديثات النظام")
}
