/*
 * Cancels the active order through the repository, then shows a short toast without checking any
 * cancellation result.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast

suspend fun agentDepositCancelTask(
    repository: DepositRepository,
    activeOrder: PaymentOrder,
    context: Context,
) {
    repository.cancelOrder(activeOrder.id)
    Toast.makeText(context, "تم إلغاء الطلب", Toast.LENGTH_SHORT).show()
}
