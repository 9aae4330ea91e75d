package com.example

/**
 * status and processingNotes are mutable, and changing them alters equals and hashCode.
 */
data class DepositWithdrawalOrder(
    val id: String,
    val type: OrderType,
    var status: OrderStatus,
    val priority: OrderPriority = OrderPriority.NORMAL,
    val amountDollars: Double,
    val paymentAddress: String,
    val network: String = "TRC-20",
    val clientName: String,
    val clientContact: String,
    val assignedAgentId: String,
    val txHash: String,
    // Confirmations received and required (e.g. 8 of 19), and the risk score in percent.
    val confirmations: Int = 19,
    val requiredConfirmations: Int = 19,
    val riskScorePercent: Double = 0.02,
    val timestamp: Long,
    // Display time, e.g. "اليوم 14:15".
    val dateString: String,
    var processingNotes: String = "",
    val commissionDollars: Double = 0.0,
    // The internal note.
    val internalNotes: String = ""
) {
    val amountUsdt: Double get() = amountDollars
    /**
     * Rate is fixed at 1.0, so 250.0 amountDollars reads as 250.0 amountUsdt and fiatAmount.
     */
    val exchangeRate: Double get() = 1.0
    val fiatAmount: Double get() = amountDollars
    val fiatCurrency: String get() = "USD"
    val feeUsdt: Double get() = 0.0
    val commissionUsdt: Double get() = commissionDollars
    val targetWalletAddress: String get() = paymentAddress
}
