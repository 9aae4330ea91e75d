/*
 * Flips an address's status through the repository, then reports the new state based on the status
 * addr held before the call.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast

suspend fun toggleTronAddressStatus(
    repository: DepositRepository,
    addr: AgentDepositAddress,
    adminUser: String,
    context: Context
) {
    repository.toggleAddressStatus(addr, adminUser)
    // addr still carries the status from before the toggle
    val newStatus = if (addr.status == "ACTIVE") "معطّل" else "نشط"
    Toast.makeText(context, "تم تغيير حالة العنوان إلى $newStatus", Toast.LENGTH_SHORT).show()
}
