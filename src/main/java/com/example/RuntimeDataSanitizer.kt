package com.example

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Clears the in-memory demo data (orders, complaints, agents, agent wallets, balances, logs and
 * notifications) once per process, before the activities initialize the repositories.
 */
object RuntimeDataSanitizer {
    private val done = AtomicBoolean(false)

    fun sanitizeOnce() {
        if (!done.compareAndSet(false, true)) return
        OrderDisputeRepository.clearAll()
        AgentManagementRepository.clearAll()
        AgentWalletRepository.clearAll()
        AgentAccountRepository.clearAll()
        AgentOperationLogRepository.clearAll()
        NotificationRepository.clearAll()
    }
}
