package com.example.data.repository

/**
 * badgeColorHex packs ARGB into a Long; the leading FF byte keeps every badge fully opaque.
 */
enum class KycStatus(val labelArabic: String, val badgeColorHex: Long) {
    UNVERIFIED("غير موثق (الحد 500$)", 0xFFF59E0B), // تحذيري برتقالي
    PENDING_REVIEW("قيد التدقيق والمراجعة ⏳", 0xFF38BDF8), // إعلامي أزرق
    VERIFIED("موثق بالكامل ✅ (الحد 50,000$)", 0xFF10B981), // ناجح أخضر
    REJECTED("مرفوض - يُرجى إعادة التقديم ❌", 0xFFEF4444) // خطر أحمر
}
