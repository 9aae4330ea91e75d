/*
 * Confirms the active order at its full requested amount after a short pause, raising
 * isCheckingNow around the work so the UI can show progress.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun agentDepositSimulateTask(
    repository: DepositRepository,
    activeOrder: PaymentOrder,
    context: Context,
    isCheckingNow: MutableState<Boolean>,
) {
    isCheckingNow.value = true
    // Fast direct confirmation simulation
    delay(600)
    val confirmed = repository.simulateDirectConfirmation(activeOrder.id, activeOrder.requestedAmount)
    isCheckingNow.value = false
    // A false result shows no toast; only the cleared flag signals completion.
    if (confirmed) {
        Toast.makeText(
            context,
            "تم التحقق من وصول التحويل وتحديث الرصيد الفعلي بنجاح ⚡✅",
            Toast.LENGTH_LONG
        ).show()
    }
}
