/*
 * Lists the complaint categories, each with an Arabic display label.
 */
package com.example

/**
 * arabicLabel is display text only; the enum name and ordinal identify the category.
 */
enum class ComplaintCategory(val arabicLabel: String) {
    DEPOSIT_DELAY("تأخر في وصول الإيداع"),
    WRONG_AMOUNT("عدم تطابق في المبلغ المستلم"),
    COMMISSION_DISPUTE("نزاع على احتساب العمولة"),
    SUSPECTED_FRAUD("اشتباه احتيال أو تلاعب بالعناوين"),
    TECHNICAL_ERROR("خطأ برمجي في تأكيد البلوكشين"),
    OTHER("أخرى")
}
