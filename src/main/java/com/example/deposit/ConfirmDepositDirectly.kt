/*
 * Confirms a payment order directly through the repository, passing the order's requested amount.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast

suspend fun confirmDepositDirectly(
    repository: DepositRepository,
    order: PaymentOrder,
    context: Context
) {
    val result = repository.simulateDirectConfirmation(order.id, order.requestedAmount)
    // A false result shows nothing, so only a true result produces the success toast.
    if (result) {
        Toast.makeText(context, "تم تأكيد إيداع ${order.requestedAmount.formatUsdt()} USDT بنجاح!", Toast.LENGTH_SHORT).show()
    }
}
