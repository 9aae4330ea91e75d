/*
 * Activates an address through the repository for an admin user; the toast appears only if that
 * call returns without throwing.
 */
package com.example.deposit

import android.content.Context
import android.widget.Toast

suspend fun activateTronAddress(
    repository: DepositRepository,
    addressId: String,
    adminUser: String,
    context: Context
) {
    repository.activateAddress(addressId, adminUser)
    Toast.makeText(context, "تم تفعيل عنوان TRON بنجاح 🟢", Toast.LENGTH_SHORT).show()
}
