/*
 * Assigns an address to an agent through the repository and reports the returned Result to the
 * user in a long toast.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun assignTronAddressToAgent(
    repository: DepositRepository,
    agentId: String,
    tronAddress: String,
    adminUser: String,
    context: Context,
    showAssignDialog: MutableState<Boolean>
) {
    val result = repository.assignAddressToAgent(agentId, tronAddress, adminUser)
    if (result.isSuccess) {
        Toast.makeText(context, "تم تعيين وتفعيل العنوان للوكيل $agentId بنجاح!", Toast.LENGTH_LONG).show()
        // Closing the dialog only on success keeps it open after a failure, so the admin can
        // retry.
        showAssignDialog.value = false
    } else {
        // Uses a fixed fallback when the exception or its message is null.
        Toast.makeText(context, result.exceptionOrNull()?.message ?: "خطأ في التعيين", Toast.LENGTH_LONG).show()
    }
}
