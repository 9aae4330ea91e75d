package com.example

/**
 * How a complaint is resolved; ACCOUNT_FREEZE keeps the ticket under investigation.
 */
enum class ResolutionAction(val arabicTitle: String) {
    FULL_REFUND("استرداد كامل للعميل"),
    INSURANCE_COMPENSATION("تعويض من رصيد التأمين"),
    AGENT_WARNING("إنذار رسمي للوكيل"),
    ACCOUNT_FREEZE("تجميد حساب الوكيل"),
    DISMISSED("رفض الشكوى")
}
