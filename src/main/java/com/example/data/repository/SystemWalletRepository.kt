/*
 * Keeps the system's wallets, the inter-wallet transfer records and the fee settings in three
 * StateFlows. These start from seed data on every process start. Every change replaces a whole
 * list or value, so observers receive a new snapshot each time. transferBetweenWallets reads the
 * fee config, checks the wallets, then debits and credits both wallets in one write. It then
 * prepends a PENDING record and hands the later status steps to a background scope.
 * adjustWalletBalance and toggleWalletFreeze edit single wallets in place, and the frozen flag
 * they set is what transfers refuse.
 */
package com.example.data.repository

import com.example.UserRole
import com.example.deposit.TronAddressValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The system's wallets (treasury, liquidity nodes, agents' deposit wallets, customers' wallets),
 * their balances and freeze state, and the transfers between them. In memory.
 */
object SystemWalletRepository {
    /**
     * newSeedPhrase draws from these 30 words.
     */
    private val seedWords = listOf(
        "anchor", "bridge", "canyon", "desert", "ember", "falcon", "glacier", "harbor", "island", "jungle",
        "kernel", "lantern", "meadow", "nectar", "orbit", "pepper", "quartz", "river", "saddle", "timber",
        "uniform", "velvet", "willow", "yellow", "zenith", "copper", "marble", "silver", "thunder", "violet"
    )

    /**
     * Three wallets exist at start, and only primary_wallet is flagged as the master treasury.
     * Their addresses and seed phrases are generated when this object loads, so they differ on
     * every launch.
     */
    private val _wallets = MutableStateFlow(
        listOf(
            seedWallet("primary_wallet", "الخزينة الرئيسية (Master Treasury)", "الإدارة المركزية", UserRole.SUPER_ADMIN, 250000.0, "خزينة رئيسية", true),
            seedWallet("wallet_liquidity_node", "عقدة السيولة التشغيلية", "الإدارة المركزية", UserRole.SUPER_ADMIN, 85000.0, "عقدة سيولة"),
            seedWallet("wallet_settlement", "محفظة التسويات اليومية", "الإدارة المركزية", UserRole.SUPER_ADMIN, 32000.0, "تسويات")
        )
    )
    val wallets: StateFlow<List<SystemWallet>> = _wallets.asStateFlow()

    // Written by executeInterWalletTransferSteps as a transfer moves through its statuses.
    val _transferTransactions = MutableStateFlow<List<InterWalletTx>>(emptyList())
    val transferTransactions: StateFlow<List<InterWalletTx>> = _transferTransactions.asStateFlow()

    private val _feeConfig = MutableStateFlow(TransferFeeConfig())
    val feeConfig: StateFlow<TransferFeeConfig> = _feeConfig.asStateFlow()

    /**
     * SupervisorJob keeps one failing transfer job from cancelling the others. Dispatchers.Default
     * runs the steps off the main thread.
     */
    private val transferScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun seedWallet(
        id: String, name: String, owner: String, role: UserRole, balance: Double, badge: String, master: Boolean = false
    ) = SystemWallet(
        id = id, name = name, ownerName = owner, ownerRole = role, network = "TRC-20",
        address = TronAddressValidator.generateValidSampleAddress(), seedPhrase = newSeedPhrase(),
        balanceUsd = balance, badge = badge, isMasterTreasury = master
    )

    /**
     * Each of the 12 words is drawn on its own, so a phrase can repeat a word.
     */
    private fun newSeedPhrase(): List<String> = List(12) { seedWords.random() }

    /** A new address for the network: a TRON address for TRC-20, a 0x address otherwise. */
    fun generateCryptoAddress(network: String): String =
        if (network.contains("TRC", ignoreCase = true) || network.contains("TRON", ignoreCase = true)) {
            // Matching is case-insensitive on "TRC" or "TRON", so "TRC-20" and "tron" both get a
            // TRON address. Anything else, such as "ERC-20", gets "0x" plus 40 random hex
            // characters, 42 in all.
            TronAddressValidator.generateValidSampleAddress()
        } else {
            "0x" + (1..40).map { "0123456789abcdef".random() }.joinToString("")
        }

    fun addNewWallet(
        name: String,
        ownerName: String,
        ownerRole: UserRole,
        network: String,
        address: String,
        balance: Double,
        description: String
    ): SystemWallet {
        // The id is "wallet_" plus the first 8 characters of a UUID, e.g. "wallet_3f2a9c1b". A
        // blank name gets a default label, a blank address is generated for the network, a
        // negative balance is stored as 0.0, and the description is stored as the badge.
        val wallet = SystemWallet(
            id = "wallet_" + UUID.randomUUID().toString().take(8),
            name = name.trim().ifBlank { "محفظة جديدة" },
            ownerName = ownerName,
            ownerRole = ownerRole,
            network = network,
            address = address.trim().ifBlank { generateCryptoAddress(network) },
            seedPhrase = newSeedPhrase(),
            balanceUsd = balance.coerceAtLeast(0.0),
            badge = description
        )
        // Assigning a new list, rather than changing one in place, is what makes the StateFlow
        // emit.
        _wallets.value = _wallets.value + wallet
        return wallet
    }

    /** Adds amount (negative to take) to the wallet's balance and to its received or sent total. */
    fun adjustWalletBalance(walletId: String, amount: Double) {
        // Amount 50 gives balance +50, received +50 and sent +0; amount -30 gives balance -30,
        // received +0 and sent +30. An unknown id leaves every wallet as it was.
        _wallets.value = _wallets.value.map { w ->
            if (w.id != walletId) w else w.copy(
                balanceUsd = w.balanceUsd + amount,
                totalReceivedUsd = w.totalReceivedUsd + amount.coerceAtLeast(0.0),
                totalSentUsd = w.totalSentUsd + (-amount).coerceAtLeast(0.0)
            )
        }
    }

    /** Freezes or unfreezes the wallet; returns the new frozen state. */
    fun toggleWalletFreeze(walletId: String): Boolean {
        // Set inside the map when the matching wallet is found. An unknown id returns false and
        // changes nothing.
        var frozen = false
        _wallets.value = _wallets.value.map { w ->
            if (w.id != walletId) w else {
                frozen = !w.isFrozen
                // Freezing records the balance at that moment in frozenBalanceUsd; unfreezing
                // resets it to 0.0.
                w.copy(
                    isFrozen = frozen,
                    frozenBalanceUsd = if (frozen) w.balanceUsd else 0.0
                )
            }
        }
        return frozen
    }

    fun updateFeeConfig(config: TransferFeeConfig) {
        // The stored time is always the moment of this call, replacing whatever lastUpdatedAt the
        // caller passed.
        _feeConfig.value = config.copy(lastUpdatedAt = System.currentTimeMillis())
    }

    /**
     * Moves amount plus the fee from one wallet to another and records the transfer, which then
     * goes PENDING → CONFIRMING → COMPLETED. Fails on a bad amount, the same wallet, an unknown or
     * frozen wallet, or a balance below amount plus fee.
     */
    fun transferBetweenWallets(
        fromWalletId: String,
        toWalletId: String,
        amount: Double,
        note: String = "",
        isSenderAgentOrAdmin: Boolean = true
    ): Result<InterWalletTx> {
        // The NaN check is needed because NaN <= 0.0 is false, so NaN would otherwise pass.
        if (amount.isNaN() || amount <= 0.0) return Result.failure(IllegalArgumentException("أدخل مبلغاً صحيحاً أكبر من صفر"))
        if (fromWalletId == toWalletId) return Result.failure(IllegalArgumentException("لا يمكن التحويل إلى المحفظة نفسها"))
        // Every check runs before any state changes, so a failed transfer leaves the wallets and
        // records untouched.
        val from = _wallets.value.find { it.id == fromWalletId }
            ?: return Result.failure(IllegalArgumentException("محفظة المصدر غير موجودة"))
        val to = _wallets.value.find { it.id == toWalletId }
            ?: return Result.failure(IllegalArgumentException("محفظة الوجهة غير موجودة"))
        if (from.isFrozen || to.isFrozen) return Result.failure(IllegalStateException("المحفظة مجمدة ولا يمكن التحويل منها أو إليها"))
        // The fee comes from the current config and depends on whether the sender is an agent or
        // admin.
        val fee = _feeConfig.value.calculateFee(amount, isSenderAgentOrAdmin)
        val total = amount + fee
        // A balance of 100 with amount 98 and fee 3 needs 101, so the transfer fails.
        if (from.balanceUsd < total) return Result.failure(IllegalStateException("الرصيد غير كافٍ لإتمام التحويل مع الرسوم"))

        // One map updates both wallets in a single assignment, so no observer sees the debit
        // without the credit. The sender's totalSentUsd grows by amount and the fee is counted in
        // totalFeesPaidUsd. The receiver gets amount only, and the fee is credited to no wallet
        // here.
        _wallets.value = _wallets.value.map { w ->
            when (w.id) {
                from.id -> w.copy(balanceUsd = w.balanceUsd - total, totalSentUsd = w.totalSentUsd + amount, totalFeesPaidUsd = w.totalFeesPaidUsd + fee)
                to.id -> w.copy(balanceUsd = w.balanceUsd + amount, totalReceivedUsd = w.totalReceivedUsd + amount)
                else -> w
            }
        }
        // txId is "ITX-" plus 8 upper-case hex characters. txHash is "0x" plus the 32 hex
        // characters of a UUID without dashes.
        val tx = InterWalletTx(
            txId = "ITX-" + UUID.randomUUID().toString().take(8).uppercase(),
            fromWalletId = from.id, fromWalletName = from.name, fromAddress = from.address,
            toWalletId = to.id, toWalletName = to.name, toAddress = to.address,
            amountUsd = amount, feeUsd = fee, totalDeductedUsd = total,
            network = from.network, status = TransferStatus.PENDING,
            txHash = "0x" + UUID.randomUUID().toString().replace("-", ""), note = note
        )
        // New records go first, so the list stays newest first.
        _transferTransactions.value = listOf(tx) + _transferTransactions.value
        // Launched only after the record is in the list. The method returns at once, without
        // waiting for the steps, and the returned record still shows PENDING.
        transferScope.launch { executeInterWalletTransferSteps(amount, to.name, tx.txId) }
        return Result.success(tx)
    }
}
