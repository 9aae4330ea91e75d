/*
 * Enum of three identity document kinds, each with an Arabic label.
 */
package com.example.data.repository

enum class DocumentType(val labelArabic: String) {
    NATIONAL_ID("بطاقة الهوية الوطنية"),
    PASSPORT("جواز السفر الدولي"),
    DRIVERS_LICENSE("رخصة القيادة")
}
