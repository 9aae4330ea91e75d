/*
 * Complaint handling states with Arabic labels.
 */
package com.example

/**
 * The declaration order OPEN, INVESTIGATING, RESOLVED, REJECTED fixes their ordinals.
 */
enum class ComplaintStatus(val arabicLabel: String) {
    OPEN("مفتوحة للتحقيق"),
    INVESTIGATING("جاري التدقيق وفحص العقد"),
    RESOLVED("تم الحل والتسوية"),
    REJECTED("مرفوضة بعد التدقيق")
}
