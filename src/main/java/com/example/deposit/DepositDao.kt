/*
 * Declares the data access for agent deposit addresses, payment orders, ledger entries and audit
 * rows, plus two default methods that build a payment's multi-step writes out of the single-row
 * methods. Reads come in two kinds: suspend functions that read once, and Flow functions that emit
 * again when their table changes. confirmPaymentTransaction and resolveManualReview each read the
 * order, check its status, then update it and append ledger and audit rows. They depend on the
 * implementing class to run the whole body in one transaction, because the default bodies do not
 * open one themselves.
 */
package com.example.deposit

import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the TRON deposit tables: deposit addresses, payment orders, the agent ledger and
 * the audit log. Amounts are in the token's smallest units (1 USDT = 1,000,000).
 */
interface DepositDao {
    suspend fun insertAddress(address: AgentDepositAddress)
    suspend fun updateAddress(address: AgentDepositAddress)
    suspend fun getAddressById(id: String): AgentDepositAddress?
    suspend fun getActiveByTronAddress(tronAddress: String): AgentDepositAddress?
    fun getAddressForAgent(agentId: String): Flow<AgentDepositAddress?>
    /**
     * Unlike getAddressForAgent, only ACTIVE addresses qualify here; the Sync variant runs the
     * same lookup once and returns the row instead of observing it.
     */
    fun getActiveAddressForAgent(agentId: String): Flow<AgentDepositAddress?>
    suspend fun getActiveAddressForAgentSync(agentId: String): AgentDepositAddress?
    fun getAllAddresses(): Flow<List<AgentDepositAddress>>

    suspend fun insertPaymentOrder(order: PaymentOrder)
    suspend fun updatePaymentOrder(order: PaymentOrder)
    suspend fun getOrderById(orderId: String): PaymentOrder?
    suspend fun getOrderByTxHash(txHash: String): PaymentOrder?
    fun getOrdersForAgent(agentId: String): Flow<List<PaymentOrder>>
    fun getAllOrders(): Flow<List<PaymentOrder>>

    /** Orders still awaiting a transfer: WAITING_PAYMENT and VERIFYING, oldest first. */
    suspend fun getPendingOrders(): List<PaymentOrder>

    suspend fun insertLedgerEntry(entry: AgentLedgerEntry)

    /** Sum of the agent's ledger amounts, 0 while the agent has none. */
    fun getAgentBalance(agentId: String): Flow<Long>

    suspend fun insertAuditLog(log: DepositAuditLog)

    /** The newest audit rows first, at most 100. */
    fun getRecentAuditLogs(): Flow<List<DepositAuditLog>>

    /**
     * Applies a detected transfer to an order in one transaction: the order's amounts, hash and
     * status, a DEPOSIT ledger entry referenced by the hash, and an audit row. Returns false, writing
     * nothing, when the order is missing, no longer WAITING_PAYMENT or VERIFYING, or the hash is
     * already applied to an order.
     */
    suspend fun confirmPaymentTransaction(
        orderId: String,
        receivedAmount: Long,
        txHash: String,
        confirmedTime: Long
    ): Boolean {
        // All checks run before the first write, so every false return leaves the order, ledger
        // and audit tables exactly as they were.
        val order = getOrderById(orderId) ?: return false
        if (order.status != "WAITING_PAYMENT" && order.status != "VERIFYING") return false
        // A hash already recorded on any order, this one included, is refused, so replaying the
        // same transfer cannot credit the ledger a second time.
        if (getOrderByTxHash(txHash) != null) return false

        val now = System.currentTimeMillis()
        // Example with requestedAmount 10,000,000 (10 USDT): receiving 10,000,000 gives CONFIRMED,
        // 12,000,000 gives OVERPAID, and 7,500,000 gives PARTIALLY_PAID. The ledger below is
        // credited with the received amount in every case, not the requested one.
        val status = when {
            receivedAmount == order.requestedAmount -> "CONFIRMED"
            receivedAmount > order.requestedAmount -> "OVERPAID"
            else -> "PARTIALLY_PAID"
        }
        // detectedAt takes the caller's confirmedTime, while verifiedAt and updatedAt take the
        // single clock reading above, which the ledger and audit rows also use, so all three rows
        // share one timestamp.
        updatePaymentOrder(
            order.copy(
                receivedAmount = receivedAmount,
                status = status,
                txHash = txHash,
                detectedAt = confirmedTime,
                verifiedAt = now,
                updatedAt = now
            )
        )
        // The hash becomes the ledger reference, tying each transfer to one ledger row;
        // getAgentBalance sums these amounts.
        insertLedgerEntry(
            AgentLedgerEntry(
                id = java.util.UUID.randomUUID().toString(),
                agentId = order.agentId,
                paymentOrderId = order.id,
                type = "DEPOSIT",
                amount = receivedAmount,
                currency = order.token,
                reference = txHash,
                description = "TRON deposit for order $orderId",
                createdAt = now
            )
        )
        // The details record both the received and the requested amount, so a partial or
        // over-payment can be read from the log alone.
        insertAuditLog(
            DepositAuditLog(
                id = java.util.UUID.randomUUID().toString(),
                actor = "system",
                action = "CONFIRM_PAYMENT",
                entityType = "ORDER",
                entityId = order.id,
                details = "Order $orderId $status: received $receivedAmount of ${order.requestedAmount}, TX: $txHash",
                timestamp = now
            )
        )
        return true
    }

    /**
     * Settles an order by an admin's decision in one transaction. "APPROVE" confirms it with
     * creditAmount as the received amount and credits that amount in the ledger, referenced by the
     * order's hash or "MANUAL_" and the first 8 characters of its id (an earlier entry under that
     * reference is replaced); any other decision rejects it with the note as the reason. Both write
     * an audit row. Returns false when the order is missing or already confirmed (CONFIRMED or
     * OVERPAID), so a settled order is never credited twice.
     */
    suspend fun resolveManualReview(
        orderId: String,
        adminUser: String,
        decision: String,
        creditAmount: Long,
        note: String
    ): Boolean {
        val order = getOrderById(orderId) ?: return false
        // Every other status passes, including PARTIALLY_PAID, VERIFYING and REJECTED, so a
        // decision can be taken again on an order that was rejected before.
        if (order.status == "CONFIRMED" || order.status == "OVERPAID") return false
        val now = System.currentTimeMillis()
        // The decision is compared exactly; any other string, including a different letter case of
        // APPROVE, takes the reject path.
        if (decision == "APPROVE") {
            // The status becomes CONFIRMED whatever creditAmount is, even when it differs from
            // requestedAmount; txHash and detectedAt keep their stored values.
            updatePaymentOrder(
                order.copy(status = "CONFIRMED", receivedAmount = creditAmount, verifiedAt = now, updatedAt = now)
            )
            // creditAmount is the full credited amount, not a top-up. For example, a partially
            // paid order credited 7,500,000 under its hash and then approved with 10,000,000
            // writes a new entry under the same reference, leaving 10,000,000 for that order in
            // the ledger.
            insertLedgerEntry(
                AgentLedgerEntry(
                    id = java.util.UUID.randomUUID().toString(),
                    agentId = order.agentId,
                    paymentOrderId = order.id,
                    type = "DEPOSIT",
                    amount = creditAmount,
                    currency = order.token,
                    reference = order.txHash ?: ("MANUAL_" + orderId.take(8)),
                    description = "Manual review approval for order $orderId",
                    createdAt = now
                )
            )
        } else {
            // A rejection writes no ledger row, so the agent's balance is unchanged; the note is
            // stored in failureReason and also appears in the audit details.
            updatePaymentOrder(order.copy(status = "REJECTED", failureReason = note, updatedAt = now))
        }
        // Written on both paths, with the admin user as the actor.
        insertAuditLog(
            DepositAuditLog(
                id = java.util.UUID.randomUUID().toString(),
                actor = adminUser,
                action = "RESOLVE_MANUAL_REVIEW",
                entityType = "ORDER",
                entityId = order.id,
                details = "Manual review of order $orderId: $decision, credit $creditAmount. $note",
                timestamp = now
            )
        )
        return true
    }
}
