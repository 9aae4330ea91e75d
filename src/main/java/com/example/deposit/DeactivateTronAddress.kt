/*
 * Deactivates an address through the repository for an admin user; the toast appears only if that
 * call returns without throwing.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast

suspend fun deactivateTronAddress(
    repository: DepositRepository,
    addressId: String,
    adminUser: String,
    context: Context
) {
    repository.deactivateAddress(addressId, adminUser)
    Toast.makeText(context, "تم تعطيل عنوان TRON بنجاح 🔴", Toast.LENGTH_SHORT).show()
}
