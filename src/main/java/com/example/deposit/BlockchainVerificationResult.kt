/*
 * Models the possible outcomes of checking a payment on chain; a when over this sealed class must
 * handle all five cases.
 */
package com.example.deposit

sealed class BlockchainVerificationResult {
    data class Confirmed(
        val txHash: String,
        val amountReceived: Long
    ) : BlockchainVerificationResult()

    /**
     * Carries both amounts so a caller can work out the shortfall.
     */
    data class PartiallyPaid(
        val txHash: String,
        val amountReceived: Long,
        val amountRequested: Long
    ) : BlockchainVerificationResult()

    data class ManualReview(
        val reason: String
    ) : BlockchainVerificationResult()

    /**
     * A single object, since this outcome carries no data.
     */
    object StillPending : BlockchainVerificationResult()

    data class Error(val message: String) : BlockchainVerificationResult()
}
