package com.example

// ==========================================
// نموذج المحفظة الفردي
// ==========================================
data class AgentWallet(
    val id: String,
    val name: String,              // الاسم التعريفي للمحفظة (مثلاً: محفظة العمليات اليومية)
    val address: String,           // عنوان المحفظة الرقمي (Wallet Address Hash)
    var balanceDollars: Double,    // الرصيد الحالي المسجل فعلياً لكل محفظة مستقلة على حدة
    val network: String = "TRC-20",
    var isActiveForReceiving: Boolean = false
)
