/*
 * Keeps an in-memory registry of agent profiles, agent recharge requests and admin settings in one
 * singleton, using Compose snapshot state so screens that read it recompose when it changes. Every
 * profile change finds the agent by exact id and replaces that list slot with a copy(); entries
 * are not mutated in place. Adding an agent also feeds the wallet, credentials, address-pool,
 * system-wallet, notification and operation-log repositories. Direct deposits and approved
 * recharges both add to AgentAccountRepository.agencyBalanceDollars and switch the agent's traffic
 * back on.
 */
package com.example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.data.repository.AccountCredentialsRepository
import com.example.data.repository.SystemWalletRepository
import com.example.data.repository.WalletAddressPoolRepository
import java.util.Locale
import java.util.UUID

/**
 * AgentManagementRepository - Registry storing agent profiles with their deposit wallets, target capital and traffic settings.
 * Also holds agent recharge requests and admin configurations.
 */
object AgentManagementRepository {
    // Registered agents list
    val agents = mutableStateListOf<AgentProfile>()

    // Alias of agents
    val registeredAgents: SnapshotStateList<AgentProfile> get() = agents

    // Specialized Admin Configurations
    var featureToggleConfig by mutableStateOf(FeatureToggleConfig())
    /**
     * Whole-object replacement is what notifies observers, because changing a field inside the
     * held config would not reassign this state.
     */
    var trafficStopConfig by mutableStateOf(TrafficStopConfig())

    // Multi-agent order control preferences (Agent-ID mapped configurations)
    var agentOrderControlConfigs: MutableMap<String, AgentOrderControlConfig> = mutableMapOf()

    /**
     * Requests are inserted at index 0, so the list runs newest first. Entries are only ever
     * replaced by status, never removed, except by clearAll.
     */
    val rechargeRequests = mutableStateListOf<AgentRechargeRequest>()

    /**
     * Set to true by approveRecharge. Within this object it is reset only by clearAll, so whatever
     * shows the prompt must set it back to false itself.
     */
    var showTrafficReopenPrompt by mutableStateOf(false)
    /**
     * Holds the amount of the most recent approval only. Each approval overwrites it rather than
     * adding to it.
     */
    var lastApprovedRechargeAmount by mutableStateOf(0.0)

    fun getAgent(agentId: String = "agent_1"): AgentProfile {
        // Matches the exact id only. When nothing matches, it returns a placeholder profile with
        // zero balances and inactive traffic, and that placeholder is never added to agents.
        return agents.find { it.id == agentId } ?: AgentProfile(
            id = agentId,
            name = "وكيل غير مضاف",
            location = "غير محدد",
            assignedTargetCapital = 0.0,
            assignedDepositAddress = "",
            depositQrData = "",
            isTrafficActive = false,
            depositWalletName = "",
            assignedWorkWalletIds = emptyList(),
            currentWorkingBalance = 0.0,
            totalDepositedUsd = 0.0
        )
    }

    /**
     * Same lookup as getAgent, including the unsaved placeholder for an unknown id.
     */
    fun getAgentProfile(agentId: String = "agent_1"): AgentProfile = getAgent(agentId)

    fun updateFeatureToggleConfig(config: FeatureToggleConfig) {
        featureToggleConfig = config
    }

    fun updateTrafficStopConfig(config: TrafficStopConfig) {
        trafficStopConfig = config
    }

    /**
     * This is a plain map, not snapshot state, so writes here do not trigger recomposition. A
     * second call for the same agentId overwrites the earlier config.
     */
    fun updateAgentOrderControlConfig(agentId: String, config: AgentOrderControlConfig) {
        agentOrderControlConfigs[agentId] = config
    }

    fun getAgentOrderControlConfig(agentId: String): AgentOrderControlConfig {
        // An id with no stored config gets a fresh default each call, and that default is not
        // saved into the map.
        return agentOrderControlConfigs[agentId] ?: AgentOrderControlConfig()
    }

    /**
     * An unknown id resolves to the placeholder profile, so it reads as false instead of failing.
     */
    fun isTrafficActive(agentId: String): Boolean = getAgent(agentId).isTrafficActive

    fun addNewAgent(
        id: String,
        name: String,
        location: String,
        targetCapital: Double,
        depositWalletName: String,
        depositWalletAddress: String?,
        network: String = "USDT (TRC-20)",
        assignedWorkWalletIds: List<String>,
        initialDepositAmount: Double = 0.0,
        trafficSpeedPerMinute: Int = 8,
        maxConcurrentOrders: Int = 6
    ): AgentProfile {
        // A blank id becomes "agent_" plus the last four digits of the clock. For example, a time
        // ending in 4821 gives "agent_4821". Any other id is only trimmed.
        val assignedId = if (id.isBlank()) "agent_${System.currentTimeMillis() % 10000}" else id.trim()
        // The name, location and deposit-wallet name each fall back to a fixed label when blank.
        // The wallet label is built from the already resolved name.
        val resolvedName = if (name.isBlank()) "وكيل جديد ($assignedId)" else name.trim()
        val resolvedLocation = if (location.isBlank()) "المركز الإقليمي" else location.trim()
        val resolvedDepositWalletName = if (depositWalletName.isBlank()) "محفظة إيداع $resolvedName المخصصة" else depositWalletName.trim()

        // Use the given deposit address, else the next one from the address pool, else none (blank).
        // The QR data is the address itself.
        val assignedAddress = depositWalletAddress?.trim()?.takeIf { it.isNotBlank() }
            ?: WalletAddressPoolRepository.reserveNextAvailableForAgent(assignedId)
            ?: ""

        val qrData = assignedAddress

        // Target capital has a floor of 500
        val realisticTarget = targetCapital.coerceAtLeast(500.0)
        // Speed is clamped to 1..120 and the order cap to 1..100. For example, 0 becomes 1 and 500
        // becomes 120.
        val safeSpeed = trafficSpeedPerMinute.coerceIn(1, 120)
        val safeCap = maxConcurrentOrders.coerceIn(1, 100)

        // Traffic starts active if there is an initial deposit or if the raw targetCapital is zero
        // or less. The check uses the unclamped value, so a target of -5 is stored as 500 but
        // still starts active. An empty work-wallet list is replaced by two default ids, and a
        // negative initial deposit is stored as 0 in both balances.
        val newAgent = AgentProfile(
            id = assignedId,
            name = resolvedName,
            location = resolvedLocation,
            assignedTargetCapital = realisticTarget,
            assignedDepositAddress = assignedAddress,
            depositQrData = qrData,
            network = network,
            isTrafficActive = initialDepositAmount > 0 || targetCapital <= 0.0,
            trafficSpeedPerMinute = safeSpeed,
            maxConcurrentOrders = safeCap,
            depositWalletName = resolvedDepositWalletName,
            assignedWorkWalletIds = if (assignedWorkWalletIds.isEmpty()) listOf("primary_wallet", "wallet_liquidity_node") else assignedWorkWalletIds,
            currentWorkingBalance = initialDepositAmount.coerceAtLeast(0.0),
            totalDepositedUsd = initialDepositAmount.coerceAtLeast(0.0)
        )
        
        // The profile is added to the list before any other repository is called, so the later
        // calls all receive the final newAgent.
        agents.add(newAgent)
        AgentWalletRepository.upsertForAgent(newAgent)
        // The login username is the same string as the agent id.
        AccountCredentialsRepository.registerAccount(
            username = assignedId,
            passwordPlain = "12345",
            role = UserRole.AGENT,
            displayName = resolvedName,
            agentId = assignedId
        )
        // This reserves the address under assignedId even when it was supplied by the caller, not
        // only when it came from the pool; a blank address is not reserved.
        WalletAddressPoolRepository.reserveAddressForAgent(assignedAddress, assignedId)

        // Register the deposit wallet in SystemWalletRepository unless there is no address (addNewWallet
        // would make one up) or one with this address already exists
        val existingWallet = SystemWalletRepository.wallets.value.find { it.address == assignedAddress }
        // Matching is by exact address string. An agent that reuses an address already held by a
        // system wallet links to that wallet instead of creating a new one.
        if (existingWallet == null && assignedAddress.isNotBlank()) {
            SystemWalletRepository.addNewWallet(
                name = resolvedDepositWalletName,
                ownerName = resolvedName,
                ownerRole = UserRole.AGENT,
                network = network,
                address = assignedAddress,
                balance = initialDepositAmount,
                description = "محفظة إيداع مخصصة للوكيل"
            )
        }

        // The wallet count in this message is taken after defaulting, so an empty input reports 2.
        NotificationRepository.addNotification(
            title = "إضافة وكيل جديد: $resolvedName 👤",
            message = "تم إدراج الوكيل بنجاح وتخصيص محفظة إيداع ($network) مع ربط ${newAgent.assignedWorkWalletIds.size} محافظ عمل مترابطة.",
            category = NotificationCategory.SYSTEM,
            type = "INFO"
        )
        AgentOperationLogRepository.add(
            assignedId,
            action = "ADD_AGENT",
            details = "تمت إضافة الوكيل وتفعيل إعدادات المرور بسرعة ${newAgent.trafficSpeedPerMinute}/دقيقة وسعة ${newAgent.maxConcurrentOrders} طلبات"
        )

        return newAgent
    }

    /**
     * The new list is stored as given, including an empty one, with none of the defaulting or
     * trimming done in addNewAgent. An unknown id does nothing and sends no notification.
     */
    fun updateAgentWorkWallets(agentId: String, newWalletIds: List<String>) {
        val index = agents.indexOfFirst { it.id == agentId }
        if (index != -1) {
            agents[index] = agents[index].copy(assignedWorkWalletIds = newWalletIds)
            NotificationRepository.addNotification(
                title = "تحديث محافظ العمل للوكيل 💼",
                message = "تم تحديث محافظ العمل المصرح بها للوكيل ${agents[index].name} بإجمالي ${newWalletIds.size} محفظة عمل مترابطة.",
                category = NotificationCategory.SYSTEM
            )
        }
    }

    fun depositToAgentAccount(agentId: String, amount: Double, txHash: String = ""): Boolean {
        val index = agents.indexOfFirst { it.id == agentId }
        // Returns false for an unknown agent or an amount of zero or less. In that case nothing is
        // changed anywhere.
        if (index == -1 || amount <= 0.0) return false
        
        val current = agents[index]
        // For example, a balance of 200 plus a deposit of 50 gives 250. totalDepositedUsd also
        // rises by 50, and traffic is switched on whatever its previous state.
        val newWorkingBalance = current.currentWorkingBalance + amount
        
        agents[index] = current.copy(
            currentWorkingBalance = newWorkingBalance,
            totalDepositedUsd = current.totalDepositedUsd + amount,
            isTrafficActive = true
        )

        // Increase the global agency balance
        AgentAccountRepository.apply {
            // This balance is shared across the agency, not kept per agent. Every successful
            // deposit adds to it in addition to the agent's own balance.
            agencyBalanceDollars += amount
        }

        // Increase the system wallet balance if it is linked to the assigned deposit address
        val linkedWallet = SystemWalletRepository.wallets.value.find { it.address == current.assignedDepositAddress }
        // Only a system wallet whose address equals the agent's deposit address is credited. With
        // no match, the agent is still credited and true is still returned.
        if (linkedWallet != null) {
            SystemWalletRepository.adjustWalletBalance(linkedWallet.id, amount)
        }

        // Only the first 12 characters of a non-blank hash are shown, followed by "...". A blank
        // hash adds nothing to the message.
        val shortHashDisplay = if (txHash.isNotBlank()) " (TX: ${txHash.take(12)}...)" else ""
        // Locale.US keeps the separators fixed regardless of device settings. For example, 1234.5
        // is formatted as "1,234.50".
        val amountFormatted = String.format(Locale.US, "%,.2f", amount)
        val newBalFormatted = String.format(Locale.US, "%,.2f", newWorkingBalance)

        NotificationRepository.addNotification(
            title = "🎉 إيداع ناجح في محفظة الوكيل: +$$amountFormatted",
            message = "تم تأكيد الإيداع في محفظة الوكيل المخصصة (${current.name})$shortHashDisplay ورفع رصيده التشغيلي إلى $$newBalFormatted للبدء بالعمل.",
            category = NotificationCategory.ORDERS,
            type = "INFO"
        )

        return true
    }

    /**
     * For an unknown id these return the placeholder's 0.0 and empty address.
     */
    fun getTargetCapital(agentId: String = "agent_1"): Double = getAgent(agentId).assignedTargetCapital
    fun getDepositAddress(agentId: String = "agent_1"): String = getAgent(agentId).assignedDepositAddress

    fun updateTargetCapital(agentId: String, newTarget: Double) {
        val index = agents.indexOfFirst { it.id == agentId }
        // A target of zero or less is silently ignored here, whereas updateAgentProfile clamps it
        // to 0 instead.
        if (index != -1 && newTarget > 0) {
            agents[index] = agents[index].copy(assignedTargetCapital = newTarget)
        }
    }

    /**
     * A blank newQrData falls back to the trimmed address. Unlike addNewAgent, this does not
     * reserve the address in the pool or register a system wallet.
     */
    fun updateDepositAddress(agentId: String, newAddress: String, network: String = "USDT TRC-20", newQrData: String = "") {
        val index = agents.indexOfFirst { it.id == agentId }
        if (index != -1) {
            val current = agents[index]
            val resolvedAddress = newAddress.trim()
            agents[index] = current.copy(
                assignedDepositAddress = resolvedAddress,
                depositQrData = newQrData.takeIf { it.isNotBlank() } ?: resolvedAddress,
                network = network
            )
            AgentOperationLogRepository.add(current.id, "UPDATE_DEPOSIT_ADDRESS", "تم تحديث عنوان الإيداع وQR")
            AgentWalletRepository.upsertForAgent(agents[index])
        }
    }

    /**
     * Blank name, location or wallet name keep the current values. The target is floored at 0, not
     * at the 500 floor used on creation, and the balance, address and traffic flag are left
     * unchanged.
     */
    fun updateAgentProfile(
        agentId: String,
        name: String,
        location: String,
        targetCapital: Double,
        depositWalletName: String,
        trafficSpeedPerMinute: Int,
        maxConcurrentOrders: Int
    ): Boolean {
        val index = agents.indexOfFirst { it.id == agentId }
        if (index == -1) return false
        
        val current = agents[index]
        agents[index] = current.copy(
            name = name.takeIf { it.isNotBlank() } ?: current.name,
            location = location.takeIf { it.isNotBlank() } ?: current.location,
            assignedTargetCapital = targetCapital.coerceAtLeast(0.0),
            trafficSpeedPerMinute = trafficSpeedPerMinute.coerceIn(1, 120),
            maxConcurrentOrders = maxConcurrentOrders.coerceIn(1, 100),
            depositWalletName = depositWalletName.takeIf { it.isNotBlank() } ?: current.depositWalletName
        )
        AgentOperationLogRepository.add(current.id, "UPDATE_AGENT_PROFILE", "تم تحديث إعدادات الوكيل الأساسية")
        // Both sync calls run after the list slot has been replaced, so anything they read from
        // agents already sees the new values.
        AccountCredentialsRepository.syncAgentAccountsWithProfiles()
        AgentWalletRepository.upsertForAgent(agents[index])
        return true
    }

    @Suppress("LongParameterList")
    fun updateAgentComprehensiveProfile(
        agentId: String,
        name: String,
        location: String,
        targetCapital: Double,
        depositWalletName: String,
        depositAddress: String,
        depositQrData: String,
        network: String,
        trafficSpeedPerMinute: Int,
        maxConcurrentOrders: Int,
        currentWorkingBalance: Double,
        isTrafficActive: Boolean,
        assignedWorkWalletIds: List<String>
    ): Boolean {
        val index = agents.indexOfFirst { it.id == agentId }
        if (index == -1) return false

        val current = agents[index]
        // A blank address keeps the current one. A blank QR falls back to the resolved address,
        // not the old QR, so changing the address without a QR makes the QR equal the new address.
        val resolvedAddress = depositAddress.trim().takeIf { it.isNotBlank() } ?: current.assignedDepositAddress
        val resolvedQrData = depositQrData.trim().takeIf { it.isNotBlank() } ?: resolvedAddress
        // Ids are trimmed and blanks are dropped. If nothing remains, the current work wallets are
        // kept.
        val resolvedWorkWalletIds = assignedWorkWalletIds
            .map { it.trim() }
            .filter { it.isNotBlank() }

        // totalDepositedUsd never goes down here. With a total of 300, setting the balance to 450
        // raises the total to 450, while setting it to 100 leaves it at 300.
        agents[index] = current.copy(
            name = name.takeIf { it.isNotBlank() } ?: current.name,
            location = location.takeIf { it.isNotBlank() } ?: current.location,
            assignedTargetCapital = targetCapital.coerceAtLeast(0.0),
            assignedDepositAddress = resolvedAddress,
            depositQrData = resolvedQrData,
            network = network.takeIf { it.isNotBlank() } ?: current.network,
            isTrafficActive = isTrafficActive,
            trafficSpeedPerMinute = trafficSpeedPerMinute.coerceIn(1, 120),
            maxConcurrentOrders = maxConcurrentOrders.coerceIn(1, 100),
            depositWalletName = depositWalletName.takeIf { it.isNotBlank() } ?: current.depositWalletName,
            assignedWorkWalletIds = resolvedWorkWalletIds.ifEmpty { current.assignedWorkWalletIds },
            currentWorkingBalance = currentWorkingBalance.coerceAtLeast(0.0),
            totalDepositedUsd = maxOf(current.totalDepositedUsd, currentWorkingBalance.coerceAtLeast(0.0))
        )

        // The address is re-reserved on every save, even when it is unchanged.
        if (agents[index].assignedDepositAddress.isNotBlank()) {
            WalletAddressPoolRepository.reserveAddressForAgent(agents[index].assignedDepositAddress, agents[index].id)
        }

        AgentWalletRepository.upsertForAgent(agents[index])
        AccountCredentialsRepository.syncAgentAccountsWithProfiles()
        AgentOperationLogRepository.add(
            agents[index].id,
            "UPDATE_AGENT_PROFILE_FULL",
            "تم تحديث كامل بيانات الوكيل من لوحة الإدارة"
        )
        return true
    }

    /**
     * Returns a snapshot copy, so later changes to agents do not show up in a list that was
     * already returned.
     */
    fun activeAgents(): List<AgentProfile> = agents.filter { it.isTrafficActive }

    /**
     * Only speed and cap change. No wallet upsert or account sync runs here, unlike in the profile
     * updates.
     */
    fun setTrafficProfile(agentId: String, speedPerMinute: Int, maxConcurrent: Int): Boolean {
        val index = agents.indexOfFirst { it.id == agentId }
        if (index == -1) return false
        val current = agents[index]
        agents[index] = current.copy(
            trafficSpeedPerMinute = speedPerMinute.coerceIn(1, 120),
            maxConcurrentOrders = maxConcurrent.coerceIn(1, 100)
        )
        // The log records the clamped values, so a requested speed of 200 is logged as 120.
        AgentOperationLogRepository.add(current.id, "UPDATE_TRAFFIC_PROFILE", "السرعة ${speedPerMinute.coerceIn(1, 120)}/دقيقة - السعة ${maxConcurrent.coerceIn(1, 100)}")
        return true
    }

    /**
     * The default txHash is evaluated at each call. A blank hash is also replaced by a fresh
     * "DEP-" value. The request id is unique (a random UUID).
     */
    fun submitRechargeRequest(agentId: String, amount: Double, txHash: String = "DEP-${System.currentTimeMillis() % 100000}"): AgentRechargeRequest {
        // An unknown agent still produces a request, carrying the placeholder name and an empty
        // deposit address.
        val agent = getAgent(agentId)
        // The modulo keeps at most five digits. For example, a time ending in 73012 gives
        // "DEP-73012".
        val resolvedTxHash = txHash.takeIf { it.isNotBlank() } ?: "DEP-${System.currentTimeMillis() % 100000}"
        val request = AgentRechargeRequest(
            id = "RCH-${UUID.randomUUID()}",
            agentId = agent.id,
            agentName = agent.name,
            amountDollars = amount,
            txHash = resolvedTxHash,
            depositAddress = agent.assignedDepositAddress
        )
        rechargeRequests.add(0, request)
        NotificationRepository.addNotification(
            title = "📥 طلب شحن رصيد وكيل: ${agent.name} ($${String.format(Locale.US, "%,.2f", amount)})",
            message = "قام الوكيل بإيداع مبلغ $${String.format(Locale.US, "%,.2f", amount)} على العنوان المعتمد. بانتظار مراجعة الإدارة والاعتماد.",
            category = NotificationCategory.SYSTEM,
            type = "WARNING"
        )
        return request
    }

    /**
     * Only a PENDING request can be approved. A repeated call returns false, so each request's
     * amount is added at most once.
     */
    fun approveRecharge(requestId: String, adminUser: String): Boolean {
        val index = rechargeRequests.indexOfFirst { it.id == requestId }
        if (index == -1) return false
        val req = rechargeRequests[index]
        if (req.status != "PENDING") return false
        
        rechargeRequests[index] = req.copy(status = "APPROVED")
        
        // Update the agency balance
        AgentAccountRepository.apply {
            // The amount goes only to the agency balance. Unlike depositToAgentAccount, the
            // agent's own balances are not changed.
            agencyBalanceDollars += req.amountDollars
        }
        
        // Flag the traffic reopen prompt for the UI
        lastApprovedRechargeAmount = req.amountDollars
        showTrafficReopenPrompt = true
        
        // Reactivate the agent's traffic
        val agentIndex = agents.indexOfFirst { it.id == req.agentId }
        // If the agent is no longer listed, the approval and balance increase still stand and only
        // the reactivation is skipped.
        if (agentIndex != -1) {
            agents[agentIndex] = agents[agentIndex].copy(isTrafficActive = true)
        }
        
        // The balance shown in this message is the agency total after the addition, not the
        // agent's own balance.
        NotificationRepository.addNotification(
            title = "🎉 تم اعتماد شحن رصيدك التشغيلي: +$${String.format(Locale.US, "%,.2f", req.amountDollars)} 🚀",
            message = "تم تأكيد إيداعك من قبل الإدارة (${adminUser}) وإضافته لرصيدك. رصيدك الحالي: $${String.format(Locale.US, "%,.2f", AgentAccountRepository.agencyBalanceDollars)}.",
            category = NotificationCategory.SYSTEM,
            type = "INFO"
        )
        return true
    }

    /**
     * An unknown id does nothing. No log entry or notification is written.
     */
    fun setTrafficStatus(agentId: String, active: Boolean) {
        val index = agents.indexOfFirst { it.id == agentId }
        if (index != -1) {
            agents[index] = agents[index].copy(isTrafficActive = active)
        }
    }

    /**
     * Only the agents, the requests and the prompt state are reset. The feature and traffic
     * configs, the per-agent order configs and the other repositories keep their data.
     */
    fun clearAll() {
        agents.clear()
        rechargeRequests.clear()
        showTrafficReopenPrompt = false
        lastApprovedRechargeAmount = 0.0
    }
}
