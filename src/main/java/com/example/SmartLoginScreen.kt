package com.example

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Sign-in for the control panel and the agent desk: admins and agents, through SmartLoginAuth.
 */
@Composable
fun SmartLoginScreen(onLoginSuccess: (String, UserRole) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val branding by AppBrandingRepository.branding.collectAsState()

    AuthForm(Icons.Default.AdminPanelSettings, Color(0xFF38BDF8), branding.controlAppName, branding.controlAppSubtitle) {
        FormTextField(username, "اسم المستخدم")
        FormTextField(password, "كلمة المرور", isSecret = true)
        if (errorMessage.value.isNotBlank()) {
            Text(errorMessage.value, color = Color(0xFFEF4444), fontSize = 13.sp)
        }
        Button(
            onClick = {
                scope.launch { SmartLoginAuth(context, onLoginSuccess, username, password, errorMessage).login() }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("تسجيل الدخول")
        }
    }
}
