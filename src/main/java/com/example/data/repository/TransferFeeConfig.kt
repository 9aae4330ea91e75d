package com.example.data.repository

data class TransferFeeConfig(
    val mode: FeeCalculationMode = FeeCalculationMode.PERCENTAGE_PLUS_FIXED,
    val feePercentage: Double = 0.5, // نسبة مئوية (0.5%)
    val fixedFeeUsd: Double = 1.0, // رسوم ثابتة بالدولار ($1.00)
    val minFeeUsd: Double = 0.5,    // الحد الأدنى للرسوم بالدولار
    val maxFeeUsd: Double = 50.0,   // الحد الأقصى للرسوم بالدولار
    val isAgentExempt: Boolean = false, // إعفاء الوكلاء والمشرفين من الرسوم عند التحويل
    val lastUpdatedBy: String = "superadmin",
    val lastUpdatedAt: Long = System.currentTimeMillis()
) {
    /**
     * حساب رسوم التحويل (Fee) بناءً على المبلغ الأصلي (Gross Amount).
     */
    fun calculateFee(amount: Double, isSenderAgentOrAdmin: Boolean = false): Double {
        // Exemption needs both flags. It returns before the clamp, so minFeeUsd does not apply.
        if (isAgentExempt && isSenderAgentOrAdmin) return 0.0

        val calculatedFee = when (mode) {
            FeeCalculationMode.PERCENTAGE_PLUS_FIXED -> {
                (amount * (feePercentage / 100.0)) + fixedFeeUsd
            }
            FeeCalculationMode.PERCENTAGE_ONLY -> {
                amount * (feePercentage / 100.0)
            }
            FeeCalculationMode.FIXED_ONLY -> {
                fixedFeeUsd
            }
            FeeCalculationMode.ZERO_FEE_INTERNAL -> {
                0.0
            }
        }

        // ضبط الرسوم لتقع بين الحد الأدنى والحد الأقصى
        return if (mode == FeeCalculationMode.ZERO_FEE_INTERNAL) {
            // This skips the clamp, which would otherwise raise zero to minFeeUsd.
            0.0
        } else {
            // E.g. 0.5% of 20000 plus 1.0 is 101, which clamps to 50. coerceIn throws if minFeeUsd
            // exceeds maxFeeUsd.
            calculatedFee.coerceIn(minFeeUsd, maxFeeUsd)
        }
    }
}
