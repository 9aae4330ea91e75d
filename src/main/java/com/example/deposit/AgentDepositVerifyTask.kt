/*
 * Asks the repository to verify the active order on the blockchain, then maps each
 * BlockchainVerificationResult case to a toast. isCheckingNow is raised before the call and
 * cleared only after both the verification and a fixed delay finish, so the busy state lasts at
 * least 1.2 seconds beyond the request itself.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun agentDepositVerifyTask(
    repository: DepositRepository,
    activeOrder: PaymentOrder,
    context: Context,
    isCheckingNow: MutableState<Boolean>,
) {
    isCheckingNow.value = true
    
    val verificationResult = repository.triggerBlockchainVerification(activeOrder.id)
    
    // The delay starts after verification returns, so its 1200 ms adds to the call's own time
    // rather than overlapping it.
    delay(1200)
    isCheckingNow.value = false
    
    // The pending case gets a short toast and every other outcome a long one; partial payments
    // show the received amount through formatUsdt.
    when (verificationResult) {
        is BlockchainVerificationResult.Confirmed -> {
            Toast.makeText(
                context,
                "تم التحقق من البلوكشين وتأكيد الإيداع بنجاح! ✅",
                Toast.LENGTH_LONG
            ).show()
        }
        is BlockchainVerificationResult.PartiallyPaid -> {
            Toast.makeText(
                context,
                "تم رصد دفعة جزئية: ${formatUsdt(verificationResult.amountReceived)} USDT ⚠️",
                Toast.LENGTH_LONG
            ).show()
        }
        is BlockchainVerificationResult.StillPending -> {
            Toast.makeText(
                context,
                "تم إرسال إشارة الدفع. جاري فحص كتل TRON للتحقق التلقائي 🔍",
                Toast.LENGTH_SHORT
            ).show()
        }
        is BlockchainVerificationResult.ManualReview -> {
            Toast.makeText(
                context,
                "الطلب قيد المراجعة: ${verificationResult.reason}",
                Toast.LENGTH_LONG
            ).show()
        }
        is BlockchainVerificationResult.Error -> {
            Toast.makeText(
                context,
                verificationResult.message,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
