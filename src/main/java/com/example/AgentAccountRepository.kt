/*
 * Holds the agent's agency balance, earned commissions and commission log as Compose state, so UI
 * that reads them recomposes when they change. Completed deposits draw the balance down and
 * completed withdrawals add to it; both add the commission to the earned total and put a record at
 * the top of the log. The threshold checks measure the balance as a percentage of a
 * caller-supplied target.
 */
package com.example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object AgentAccountRepository {
    var agencyBalanceDollars by mutableStateOf(0.0)

    var earnedCommissionsDollars by mutableStateOf(0.0)

    val commissionHistory = mutableStateListOf<CommissionRecord>()

    /**
     * A target of zero or less gives 100, so neither threshold fires. For example, a balance of
     * 600 against a target of 1000 gives 60, which is below the 70 warning line but not below the
     * 50 suspension line.
     */
    fun getBalancePercentage(target: Double): Double {
        if (target <= 0.0) return 100.0
        return (agencyBalanceDollars / target) * 100.0
    }

    fun isBelowWarningThreshold(target: Double): Boolean {
        return getBalancePercentage(target) < 70.0
    }

    fun isBelowSuspensionThreshold(target: Double): Boolean {
        return getBalancePercentage(target) < 50.0
    }

    fun onDepositCompleted(amount: Double, commission: Double, orderId: String) {
        // Deduct principal amount from agency balance, keep 0 floor
        agencyBalanceDollars = (agencyBalanceDollars - amount).coerceAtLeast(0.0)
        earnedCommissionsDollars += commission

        val currentTimeStr = java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(java.util.Date())
        // Inserting at index 0 keeps the log newest first. The id takes the last four digits of
        // the millisecond clock, so a reading of 123456789 gives COMM-6789.
        commissionHistory.add(
            0,
            CommissionRecord(
                id = "COMM-${System.currentTimeMillis() % 10000}",
                orderId = orderId,
                orderType = OrderType.DEPOSIT,
                amount = amount,
                commissionAmount = commission,
                dateString = "اليوم $currentTimeStr"
            )
        )
    }

    /**
     * Unlike a deposit, the added amount has no upper cap.
     */
    fun onWithdrawalCompleted(amount: Double, commission: Double, orderId: String) {
        // Principal is received back into agency balance
        agencyBalanceDollars += amount
        earnedCommissionsDollars += commission

        val currentTimeStr = java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(java.util.Date())
        commissionHistory.add(
            0,
            CommissionRecord(
                id = "COMM-${System.currentTimeMillis() % 10000}",
                orderId = orderId,
                orderType = OrderType.WITHDRAWAL,
                amount = amount,
                commissionAmount = commission,
                dateString = "اليوم $currentTimeStr"
            )
        )
    }

    /**
     * Resets both totals and empties the log.
     */
    fun clearAll() {
        agencyBalanceDollars = 0.0
        earnedCommissionsDollars = 0.0
        commissionHistory.clear()
    }
}
