/*
 * Both confirmation outcomes still close the dialog, since the order exists either way, while a
 * failed creation returns early and leaves it open.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Creates a deposit order for [agentId] and, when [shouldAutoConfirm] is set, confirms it
 * right away. Shows a toast for the outcome and closes the simulate dialog on success.
 */
suspend fun adminTronCreateDepositTask(
    repository: DepositRepository,
    agentId: String,
    amountUsdt: Double,
    shouldAutoConfirm: Boolean,
    context: Context,
    showSimulateDialog: MutableState<Boolean>,
) {
    val creationResult = repository.createPaymentOrder(agentId, amountUsdt)
    if (creationResult.isFailure) {
        // Falls back to a fixed message when the failure carries no exception message.
        Toast.makeText(context, creationResult.exceptionOrNull()?.message ?: "خطأ في إنشاء الطلب", Toast.LENGTH_LONG).show()
        return
    }

    // Non-null here because the failure case returned above.
    val order = creationResult.getOrNull()!!
    if (shouldAutoConfirm) {
        if (repository.simulateDirectConfirmation(order.id, order.requestedAmount)) {
            Toast.makeText(context, "تم إنشاء وتأكيد إيداع $amountUsdt USDT للوكيل $agentId بنجاح!", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "تم إنشاء طلب إيداع ($amountUsdt USDT) لكن تعذر تأكيده", Toast.LENGTH_LONG).show()
        }
    } else {
        Toast.makeText(context, "تم تسجيل طلب إيداع جديد ($amountUsdt USDT) بانتظار التأكيد", Toast.LENGTH_LONG).show()
    }
    // Runs whether or not auto-confirmation succeeded.
    showSimulateDialog.value = false
}
