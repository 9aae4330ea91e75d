/*
 * Records an admin's decision, amount and note for the order held in the detail selection, then
 * clears that selection.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun resolveManualReview(
    repository: DepositRepository,
    adminUser: String,
    decision: String,
    amount: Long,
    note: String,
    context: Context,
    selectedOrderForDetail: MutableState<PaymentOrder?>
) {
    // Requires a selected order, because a null value throws here before the repository is called.
    val orderId = selectedOrderForDetail.value!!.id
    repository.resolveManualReview(orderId, adminUser, decision, amount, note)

    Toast.makeText(
        context,
        "تم تحديث القرار بنجاح",
        Toast.LENGTH_SHORT
    ).show()

    // Runs only after the repository call returns without throwing.
    selectedOrderForDetail.value = null
}
