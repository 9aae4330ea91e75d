/*
 * Complaint urgency levels with Arabic labels.
 */
package com.example

/**
 * Ordinal order runs from CRITICAL down to NORMAL.
 */
enum class ComplaintPriority(val arabicLabel: String) {
    CRITICAL("حرجة للغاية"),
    HIGH("أولوية عالية"),
    NORMAL("عادية")
}
