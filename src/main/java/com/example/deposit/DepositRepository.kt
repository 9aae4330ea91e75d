/*
 * Manages USDT deposits for agents. It maps agents to TRON receive addresses, creates time-limited
 * payment orders against an agent's active address, and confirms those orders by matching incoming
 * token transfers reported by the payment provider. Every address change writes an audit row after
 * the update, while orders move from WAITING_PAYMENT through VERIFYING to a confirmed, partial,
 * review, rejected or expired state. Blockchain reconciliation, manual approval and direct
 * confirmation all end in onOrderSuccessfullyConfirmed, which converts smallest units back to USDT
 * and credits balances on the main dispatcher. Amounts are stored as Long smallest units, where 1
 * USDT equals 1,000,000.
 */
package com.example.deposit

import android.content.Context
import android.util.Log
import com.example.AgentManagementRepository
import com.example.data.local.WalletDatabase
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex

/**
 * The provider and token contract can be replaced through the constructor, and the provider's
 * networkName is stamped on every address and order created here.
 */
class DepositRepository(
    context: Context,
    private val paymentProvider: BlockchainPaymentProvider = TronGridPaymentProvider(),
    val configuredTokenContract: String = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
) {
    private val db = WalletDatabase.getDatabase(context)
    /**
     * All persistence below goes through this DAO, and the Flow-returning getters hand its queries
     * straight to callers.
     */
    private val depositDao = db.depositDao()

    /**
     * Guards reconcilePendingDeposits so that only one pass runs at a time per repository
     * instance; a second caller does not wait but returns at once.
     */
    private val reconciliationMutex = Mutex()

    /**
     * Assigns a Tron wallet address to an agent.
     * Validates that the address doesn't collide with another Active agent address.
     */
    suspend fun assignAddressToAgent(
        agentId: String,
        tronAddress: String,
        adminUser: String = "superadmin"
    ): Result<AgentDepositAddress> {
        // Validation runs on the raw input, while the address stored below is trimmed.
        val validation = TronAddressValidator.validate(tronAddress)
        if (!validation.isValid) {
            return Result.failure(IllegalArgumentException(validation.errorMessage ?: "عنوان TRON غير صالح"))
        }

        // Check collisions
        val existingMapping = depositDao.getActiveByTronAddress(tronAddress)
        // Only an active mapping owned by a different agent blocks the assignment; a match for the
        // same agent passes through.
        if (existingMapping != null && existingMapping.agentId != agentId) {
            return Result.failure(IllegalStateException("هذا العنوان مخصص بالفعل لوكيل آخر نشط (${existingMapping.agentId})"))
        }

        // One timestamp is shared by the created, updated and activated fields and the audit row,
        // so they line up exactly.
        val now = System.currentTimeMillis()
        val newAddress = AgentDepositAddress(
            id = UUID.randomUUID().toString(),
            agentId = agentId,
            network = paymentProvider.networkName,
            token = "USDT",
            tokenContract = configuredTokenContract,
            tronAddress = tronAddress.trim(),
            status = "ACTIVE",
            createdAt = now,
            updatedAt = now,
            activatedAt = now,
            deactivatedAt = null
        )
        // The address row is written before the audit row, so if the audit insert throws, the
        // address stays assigned and the exception reaches the caller.
        depositDao.insertAddress(newAddress)

        // Audit Log
        depositDao.insertAuditLog(
            DepositAuditLog(
                id = UUID.randomUUID().toString(),
                actor = adminUser,
                action = "ASSIGN_ADDRESS",
                entityType = "ADDRESS",
                entityId = newAddress.id,
                details = "Assigned TRON deposit address $tronAddress to agent $agentId",
                timestamp = now
            )
        )

        return Result.success(newAddress)
    }

    /**
     * Toggles address status.
     */
    suspend fun toggleAddressStatus(
        address: AgentDepositAddress,
        adminUser: String = "superadmin"
    ): AgentDepositAddress {
        val now = System.currentTimeMillis()
        // Any status other than ACTIVE, not only INACTIVE, flips to ACTIVE.
        val newStatus = if (address.status == "ACTIVE") "INACTIVE" else "ACTIVE"
        // activatedAt keeps its old value on deactivation, and deactivatedAt is cleared on
        // reactivation, so the row holds only the latest transition of each kind.
        val updated = address.copy(
            status = newStatus,
            updatedAt = now,
            activatedAt = if (newStatus == "ACTIVE") now else address.activatedAt,
            deactivatedAt = if (newStatus == "INACTIVE") now else null
        )
        depositDao.updateAddress(updated)

        // Audit Log
        depositDao.insertAuditLog(
            DepositAuditLog(
                id = UUID.randomUUID().toString(),
                actor = adminUser,
                action = "TOGGLE_ADDRESS_STATUS",
                entityType = "ADDRESS",
                entityId = address.id,
                details = "Changed address ${address.tronAddress} status to $newStatus",
                timestamp = now
            )
        )

        return updated
    }

    /**
     * Activates an address.
     */
    suspend fun activateAddress(
        addressId: String,
        adminUser: String = "superadmin"
    ): Result<AgentDepositAddress> {
        val address = depositDao.getAddressById(addressId)
            ?: return Result.failure(IllegalArgumentException("العنوان غير موجود"))
        // An address that is already active comes back unchanged and no audit entry is written, so
        // repeated calls have no further effect.
        if (address.status == "ACTIVE") {
            return Result.success(address)
        }

        val now = System.currentTimeMillis()
        val updated = address.copy(
            status = "ACTIVE",
            updatedAt = now,
            activatedAt = now,
            deactivatedAt = null
        )
        depositDao.updateAddress(updated)

        depositDao.insertAuditLog(
            DepositAuditLog(
                id = UUID.randomUUID().toString(),
                actor = adminUser,
                action = "ACTIVATE_ADDRESS",
                entityType = "ADDRESS",
                entityId = address.id,
                details = "تفعيل عنوان الإيداع ${address.tronAddress} للوكيل ${address.agentId}",
                timestamp = now
            )
        )

        return Result.success(updated)
    }

    /**
     * Deactivates an address.
     */
    suspend fun deactivateAddress(
        addressId: String,
        adminUser: String = "superadmin"
    ): Result<AgentDepositAddress> {
        val address = depositDao.getAddressById(addressId)
            ?: return Result.failure(IllegalArgumentException("العنوان غير موجود"))
        // An address that is already inactive comes back unchanged and no audit entry is written,
        // so repeated calls have no further effect.
        if (address.status == "INACTIVE") {
            return Result.success(address)
        }

        val now = System.currentTimeMillis()
        // activatedAt is left as it is, so the row still shows when it was last activated.
        val updated = address.copy(
            status = "INACTIVE",
            updatedAt = now,
            deactivatedAt = now
        )
        depositDao.updateAddress(updated)

        depositDao.insertAuditLog(
            DepositAuditLog(
                id = UUID.randomUUID().toString(),
                actor = adminUser,
                action = "DEACTIVATE_ADDRESS",
                entityType = "ADDRESS",
                entityId = address.id,
                details = "تعطيل عنوان الإيداع ${address.tronAddress} للوكيل ${address.agentId}",
                timestamp = now
            )
        )

        return Result.success(updated)
    }

    /**
     * Gets flow of current address assigned to an agent.
     */
    fun getAddressForAgent(agentId: String): Flow<AgentDepositAddress?> {
        return depositDao.getAddressForAgent(agentId)
    }

    /**
     * Gets flow of ONLY the current active address assigned to an agent.
     */
    fun getActiveAddressForAgent(agentId: String): Flow<AgentDepositAddress?> {
        return depositDao.getActiveAddressForAgent(agentId)
    }

    /**
     * Gets all addresses.
     */
    fun getAllAddresses(): Flow<List<AgentDepositAddress>> {
        return depositDao.getAllAddresses()
    }

    /**
     * Creates a new payment order for an agent.
     */
    suspend fun createPaymentOrder(agentId: String, amountUsdt: Double): Result<PaymentOrder> {
        // Zero and negative amounts are rejected before any lookup or write.
        if (amountUsdt <= 0.0) {
            return Result.failure(IllegalArgumentException("يجب أن يكون المبلغ أكبر من صفر"))
        }

        // Verify agent active tron address
        var agentAddress = depositDao.getActiveAddressForAgentSync(agentId)

        // Fall back to the agent profile's deposit address when it is a valid TRON address
        if (agentAddress == null) {
            // When no active row exists, a valid address on the agent profile is auto-assigned
            // under the actor system_auto, and that assignment also writes an audit row.
            val profile = AgentManagementRepository.getAgentProfile(agentId)
            val legacyWallet = profile?.assignedDepositAddress?.takeIf { TronAddressValidator.validate(it).isValid }
            val inserted = legacyWallet?.let { assignAddressToAgent(agentId, it, "system_auto") }
            // If the auto-assignment fails, for example because another agent holds that address,
            // the DAO is queried once more, and a null result falls through to the failure below.
            agentAddress = inserted?.getOrNull() ?: depositDao.getActiveAddressForAgentSync(agentId)
        }

        if (agentAddress == null) {
            return Result.failure(IllegalStateException("لا يوجد عنوان TRON نشط مخصص لهذا الوكيل. يرجى التواصل مع الإدارة."))
        }

        // 1 USDT = 1,000,000 (6 decimals)
        val amountInSmallestUnits = Math.round(amountUsdt * SMALLEST_UNITS_MULTIPLIER)

        val now = System.currentTimeMillis()
        val orderId = UUID.randomUUID().toString()

        // The order keeps both the address id and its text, and reconciliation groups and matches
        // by that text; expiresAt is the creation time plus 3,600,000 ms.
        val order = PaymentOrder(
            id = orderId,
            agentId = agentId,
            depositAddressId = agentAddress.id,
            depositAddress = agentAddress.tronAddress,
            network = paymentProvider.networkName,
            token = "USDT",
            tokenContract = configuredTokenContract,
            requestedAmount = amountInSmallestUnits,
            receivedAmount = 0L,
            status = "WAITING_PAYMENT",
            createdAt = now,
            updatedAt = now,
            expiresAt = now + (60 * 60 * 1000L) // 1 hour expiration
        )

        depositDao.insertPaymentOrder(order)
        return Result.success(order)
    }

    /**
     * Retrieves all payment orders of a specific agent.
     */
    fun getOrdersForAgent(agentId: String): Flow<List<PaymentOrder>> {
        return depositDao.getOrdersForAgent(agentId)
    }

    /**
     * Retrieves all payment orders in the system.
     */
    fun getAllOrders(): Flow<List<PaymentOrder>> {
        return depositDao.getAllOrders()
    }

    /**
     * Gets flow of agent balance in smallest units.
     */
    fun getAgentBalance(agentId: String): Flow<Long> {
        return depositDao.getAgentBalance(agentId)
    }

    /**
     * Gets flow of recent audit logs.
     */
    fun getRecentAuditLogs(): Flow<List<DepositAuditLog>> {
        return depositDao.getRecentAuditLogs()
    }

    /**
     * Marks an order that is still waiting for payment as VERIFYING.
     */
    suspend fun markOrderAsVerifying(orderId: String) {
        // Missing orders and orders no longer in WAITING_PAYMENT are ignored without error, so
        // calling this twice or on a confirmed order changes nothing.
        val order = depositDao.getOrderById(orderId) ?: return
        if (order.status != "WAITING_PAYMENT") return

        val now = System.currentTimeMillis()
        val updated = order.copy(
            status = "VERIFYING",
            updatedAt = now
        )
        depositDao.updatePaymentOrder(updated)
    }

    /**
     * Marks the order as verifying, runs a reconciliation pass and maps the order's status to a result.
     */
    suspend fun triggerBlockchainVerification(orderId: String): BlockchainVerificationResult {
        // Reconciliation covers every pending order, not only this one. If another pass holds the
        // mutex, it returns at once and the refetch below may still show VERIFYING, which maps to
        // StillPending.
        markOrderAsVerifying(orderId)
        reconcilePendingDeposits()

        val refetched = depositDao.getOrderById(orderId)
            ?: return BlockchainVerificationResult.Error("الطلب غير موجود")

        // CONFIRMED and OVERPAID both report Confirmed, and a missing txHash becomes an empty
        // string. Every other status, including EXPIRED and REJECTED, reports StillPending.
        return when (refetched.status) {
            "CONFIRMED", "OVERPAID" -> BlockchainVerificationResult.Confirmed(
                txHash = refetched.txHash ?: "",
                amountReceived = refetched.receivedAmount
            )
            "PARTIALLY_PAID" -> BlockchainVerificationResult.PartiallyPaid(
                txHash = refetched.txHash ?: "",
                amountReceived = refetched.receivedAmount,
                amountRequested = refetched.requestedAmount
            )
            "MANUAL_REVIEW" -> BlockchainVerificationResult.ManualReview(
                reason = refetched.failureReason ?: "الطلب قيد المراجعة اليدوية"
            )
            else -> BlockchainVerificationResult.StillPending
        }
    }

    /**
     * Cancel order if still waiting payment or being verified.
     */
    suspend fun cancelOrder(orderId: String): Boolean {
        val order = depositDao.getOrderById(orderId) ?: return false
        // Only WAITING_PAYMENT and VERIFYING orders can be cancelled. A cancellation is stored as
        // REJECTED with a reason, and false tells the caller that nothing changed.
        if (order.status != "WAITING_PAYMENT" && order.status != "VERIFYING") return false

        val updated = order.copy(
            status = "REJECTED",
            updatedAt = System.currentTimeMillis(),
            failureReason = "تم الإلغاء بواسطة المستخدم"
        )
        depositDao.updatePaymentOrder(updated)
        return true
    }

    /**
     * Resolves manual review state of a payment order.
     */
    suspend fun resolveManualReview(
        orderId: String,
        adminUser: String,
        decision: String,
        creditAmount: Long,
        note: String
    ): Boolean {
        // The DAO's boolean decides whether the resolution applied. Crediting follows only for an
        // APPROVE with a positive amount, so a rejection or a zero-credit approval just records
        // the decision.
        val success = depositDao.resolveManualReview(orderId, adminUser, decision, creditAmount, note)
        if (success && decision == "APPROVE" && creditAmount > 0L) {
            // Run the confirmation step after manual admin approval
            val order = depositDao.getOrderById(orderId)
            // Without a stored hash, a reference is built from the first eight characters of the
            // id, so order 3f2a9c1e-... yields MANUAL_3f2a9c1e.
            val txHash = order?.txHash ?: ("MANUAL_" + orderId.take(8))
            onOrderSuccessfullyConfirmed(orderId, creditAmount, txHash)
        }
        return success
    }

    /**
     * Confirms a payment directly without querying the blockchain.
     */
    suspend fun simulateDirectConfirmation(orderId: String, amountReceived: Long, txHash: String = "0x" + UUID.randomUUID().toString().replace("-", "")): Boolean {
        // The default hash is 0x followed by a random UUID with its dashes removed, which is 32
        // hex characters. Crediting runs only when the DAO reports that the confirmation applied.
        val success = depositDao.confirmPaymentTransaction(
            orderId = orderId,
            receivedAmount = amountReceived,
            txHash = txHash,
            confirmedTime = System.currentTimeMillis()
        )
        if (success) {
            onOrderSuccessfullyConfirmed(orderId, amountReceived, txHash)
        }
        return success
    }

    /**
     * Credits the agent and agency balances on the main thread for a confirmed order with a positive amount.
     */
    private suspend fun onOrderSuccessfullyConfirmed(orderId: String, amountSmallestUnits: Long, txHash: String) {
        // Re-reads the order after the DAO has written it, and an order that can no longer be
        // found is skipped without crediting.
        val order = depositDao.getOrderById(orderId) ?: return
        // Converts back to USDT as a Double, so 2,500,000 units gives 2.5; zero or negative
        // amounts stop at the check below.
        val amountUsdt = amountSmallestUnits / SMALLEST_UNITS_MULTIPLIER.toDouble()

        if (amountUsdt <= 0.0) return

        // creditAgentBalance runs on the main dispatcher, and this call suspends until it finishes
        // before the reconciliation loop or approval continues.
        withContext(Dispatchers.Main) {
            creditAgentBalance(order, amountUsdt, txHash, orderId)
        }
    }

    /**
     * Blockchain Reconciliation Job
     * Pulls incoming transactions from the payment provider and checks pending orders.
     */
    suspend fun reconcilePendingDeposits() {
        // tryLock returns false when a pass is already running, so overlapping calls skip instead
        // of queueing.
        if (!reconciliationMutex.tryLock()) {
            return
        }

        try {
            val pendingOrders = depositDao.getPendingOrders()
            // A return inside try still reaches finally, so the mutex is released on this early
            // exit too.
            if (pendingOrders.isEmpty()) return

            // One time value serves every expiry check in this pass. The used-hash set built next
            // is seeded from every order's hash, lowercased, so a transfer already applied to any
            // order cannot match again.
            val nowTime = System.currentTimeMillis()

            // Transaction hashes already applied to an order
            val usedTxHashes = depositDao.getAllOrders().first()
                .mapNotNull { it.txHash?.lowercase() }
                .toMutableSet()

            // Group pending orders by deposit address
            val groupedByAddress = pendingOrders.groupBy { it.depositAddress }

            // Makes one provider request per distinct address, with a window starting 120,000 ms
            // before the earliest order for that address. For example, orders created at 1,000,000
            // and 1,900,000 ms scan from 880,000.
            for ((address, orders) in groupedByAddress) {
                // We scan transactions since the earliest order creation time for THIS address
                val minCreatedAt = orders.minOf { it.createdAt }
                // Start 2 minutes before the earliest order
                val scanStartTime = minCreatedAt - (2 * 60 * 1000L)

                // A failed request is only logged by onFailure, so orders on that address neither
                // match nor expire in this pass.
                val scanResult = paymentProvider.getIncomingTrc20Transfers(address, configuredTokenContract, scanStartTime)

                // Orders are processed in list order and each takes the first eligible transfer,
                // so when two orders share an address the earlier one claims the first transfer
                // and the next needs a different hash.
                scanResult.onSuccess { transfers ->
                    for (order in orders) {
                        // Find matching transfer:
                        //   - Same token contract
                        //   - Same receiver address
                        //   - Transaction timestamp >= order creation time (with 2-min buffer)
                        //   - Transaction hash not already applied to an order
                        val matching = transfers.find { tx ->
                            tx.tokenContract.equals(configuredTokenContract, ignoreCase = true) &&
                            tx.toAddress.equals(order.depositAddress, ignoreCase = true) &&
                            tx.timestamp >= (order.createdAt - (2 * 60 * 1000L)) &&
                            tx.txHash.lowercase() !in usedTxHashes
                        }

                        if (matching != null) {
                            // The transfer's own timestamp becomes the confirmation time, and the
                            // DAO's boolean decides whether the hash is marked used and the
                            // balances credited.
                            val applied = depositDao.confirmPaymentTransaction(
                                orderId = order.id,
                                receivedAmount = matching.amountInSmallestUnits,
                                txHash = matching.txHash,
                                confirmedTime = matching.timestamp
                            )
                            if (applied) {
                                // Recording the hash at once stops the same transfer from
                                // confirming another order later in this loop.
                                usedTxHashes.add(matching.txHash.lowercase())
                                Log.i(TAG, "Successfully confirmed deposit order ${order.id} with TX: ${matching.txHash}")
                                onOrderSuccessfullyConfirmed(order.id, matching.amountInSmallestUnits, matching.txHash)
                            }
                        } else {
                            // Check if expired
                            if (order.expiresAt < nowTime && (order.status == "WAITING_PAYMENT" || order.status == "VERIFYING")) {
                                // An order expires only when no transfer matched and expiresAt is
                                // already past. The status check uses the order as read at the
                                // start of the pass.
                                val expiredUpdate = order.copy(
                                    status = "EXPIRED",
                                    updatedAt = nowTime,
                                    failureReason = "انتهت مهلة الدفع (1 ساعة) دون اكتشاف معاملة على البلوكشين"
                                )
                                depositDao.updatePaymentOrder(expiredUpdate)
                            }
                        }
                    }
                }.onFailure { e ->
                    Log.w(TAG, "Reconciliation provider error: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Any exception ends the pass for all remaining addresses and is logged but not
            // rethrown, so triggerBlockchainVerification still goes on to refetch the order.
            Log.e(TAG, "Reconciliation job encountered error", e)
        } finally {
            reconciliationMutex.unlock()
        }
    }

    companion object {
        private const val TAG = "DepositRepository"
        // 1 USDT = 10^6 (6 decimals)
        const val USDT_DECIMALS = 6
        /**
         * Must equal 10 to the power of USDT_DECIMALS, because order creation multiplies by it and
         * crediting divides by it.
         */
        const val SMALLEST_UNITS_MULTIPLIER = 1_000_000L
    }
}
