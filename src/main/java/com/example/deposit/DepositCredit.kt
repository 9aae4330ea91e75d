/*
 * Credits an order's agent through the shared repository, then stores the amount and raises the
 * reopen-prompt flag, so neither is set if the deposit call throws.
 */
package com.example.deposit

import android.util.Log

import com.example.AgentManagementRepository

fun creditAgentBalance(
    order: PaymentOrder,
    amountUsdt: Double,
    txHash: String,
    orderId: String
): Int {
    AgentManagementRepository.depositToAgentAccount(order.agentId, amountUsdt, txHash)
    AgentManagementRepository.showTrafficReopenPrompt = true
    AgentManagementRepository.lastApprovedRechargeAmount = amountUsdt
    // Returns the Int from Log.i, the byte count written, not a balance.
    return Log.i("DepositRepository", "Successfully credited Agent '${order.agentId}' balance & Agency balance by +$amountUsdt USDT from order '$orderId'")
}
