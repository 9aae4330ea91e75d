/*
 * Checks the typed username and password against the credentials repository. On a match, it greets
 * the user and passes the name and role to the success callback. Otherwise, or for an account
 * whose role is NONE, it writes an error into the shared error state.
 */
package com.example

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.repository.AccountCredentialsRepository

class SmartLoginAuth(
    private val context: Context,
    private val onLoginSuccess: (String, UserRole) -> Unit,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val errorMessage: MutableState<String>
) {
    /**
     * This is a suspend function, so it needs a coroutine. Because it shows a Toast, it should
     * resume on the main thread.
     */
    suspend fun login() {
        val inputUser = username.value
        val inputPass = password.value
        // A null result means no match. Any other result is destructured into its role and its
        // name.
        val matchedRole = AccountCredentialsRepository.authenticate(inputUser, inputPass)
        if (matchedRole != null) {
            val (role, name) = matchedRole
            // The message means "this account is for the wallet app only".
            if (role == UserRole.NONE) {
                errorMessage.value = "هذا الحساب مخصص لتطبيق المحفظة فقط"
                return
            }
            // Every role other than SUPER_ADMIN gets the approved-agent title.
            val roleTitle = if (role == UserRole.SUPER_ADMIN) "الإدارة العليا (Super Admin)" else "الوكيل المعتمد"
            Toast.makeText(context, "تم التحقق بنجاح: مرحباً بك في لوحة $roleTitle", Toast.LENGTH_SHORT).show()
            onLoginSuccess(name, role)
        } else {
            errorMessage.value = "اسم المستخدم أو كلمة المرور غير صحيحة"
        }
    }
}
