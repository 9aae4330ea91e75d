/*
 * Order states, each carrying a fixed Arabic label for display.
 */
package com.example

enum class OrderStatus(val arabicLabel: String) {
    PENDING("قيد الانتظار"),
    PROCESSING("قيد التنفيذ"),
    MATCHED("تمت المطابقة"),
    COMPLETED("مكتمل ونهائي"),
    DISPUTED("محل نزاع وشكوى"),
    REJECTED("مرفوض")
}
