package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.AccountCredentialsRepository
import com.example.data.repository.WalletAuthRepository
import kotlinx.coroutines.launch

/**
 * The customer wallet's root: sign-in and sign-up while no wallet session is open, then the
 * wallet itself.
 */
@Composable
fun WalletAppRoot() {
    val session by WalletAuthRepository.session.collectAsState()
    if (session.isLoggedIn) {
        WalletMainScreen(session)
    } else {
        WalletAuthScreen()
    }
}

/** Sign-in for wallet customers, or sign-up of a new wallet through WalletAuthRepository. */
@Composable
private fun WalletAuthScreen() {
    val scope = rememberCoroutineScope()
    val branding by AppBrandingRepository.branding.collectAsState()
    var isSignUp by remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val displayName = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }

    AuthForm(Icons.Default.AccountBalanceWallet, Color(0xFFEA3943), branding.walletName, branding.walletSubtitle) {
        FormTextField(username, "اسم المستخدم")
        FormTextField(password, "كلمة المرور", isSecret = true)
        if (isSignUp) {
            FormTextField(email, "البريد الإلكتروني (اختياري)")
            FormTextField(displayName, "الاسم الظاهر (اختياري)")
        }
        if (errorMessage.value.isNotBlank()) {
            Text(errorMessage.value, color = Color(0xFFEF4444), fontSize = 13.sp)
        }
        Button(
            onClick = {
                if (isSignUp) {
                    val address = WalletAuthRepository.registerNewWalletUser(username.value, password.value, email.value, displayName.value)
                    if (address.isBlank()) {
                        errorMessage.value = registrationError(username.value, password.value)
                    } else {
                        startWalletPushListener()
                    }
                } else {
                    scope.launch {
                        if (WalletAuthRepository.authenticateWalletCredentials(username.value, password.value)) {
                            WalletAuthRepository.login(username.value)
                            startWalletPushListener()
                        } else {
                            errorMessage.value = "اسم المستخدم أو كلمة المرور غير صحيحة"
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (isSignUp) "إنشاء المحفظة" else "تسجيل الدخول")
        }
        TextButton(onClick = { isSignUp = !isSignUp; errorMessage.value = "" }) {
            Text(if (isSignUp) "لديك محفظة؟ سجّل الدخول" else "ليس لديك محفظة؟ أنشئ حساباً جديداً")
        }
    }
}

/** Listens for the signed-in customer's pushes, as the control app does after its sign-in. */
private fun startWalletPushListener() {
    val username = WalletAuthRepository.session.value.username
    RealtimePushNotificationManager.startRealtimeListener(username, username, UserRole.NONE.name)
}

/**
 * Why registerNewWalletUser refused: its rules in its order, except that a name already in use
 * is told before the e-mail check.
 */
private fun registrationError(username: String, password: String): String {
    val user = username.trim().lowercase()
    return when {
        user.length < 3 -> "اسم المستخدم قصير: 3 أحرف على الأقل"
        !user.matches(Regex("^[a-z0-9._]+$")) -> "اسم المستخدم يقبل الأحرف الإنجليزية والأرقام و . و _ فقط"
        password.trim().length < 6 -> "كلمة المرور قصيرة: 6 أحرف على الأقل"
        AccountCredentialsRepository.getAccounts().any { it.username == user } -> "اسم المستخدم مستخدم من قبل"
        else -> "البريد الإلكتروني غير صالح"
    }
}

/** The sign-in screens' frame: the app's icon, name and subtitle above the form. */
@Composable
internal fun AuthForm(icon: ImageVector, tint: Color, title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF060911))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(56.dp))
        Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = Color(0xFF94A3B8), fontSize = 13.sp)
        content()
    }
}

/** One labelled single-line field of the apps' forms. */
@Composable
internal fun FormTextField(
    state: MutableState<String>,
    label: String,
    isSecret: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Unspecified
) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (isSecret) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

/** A search field whose clear icon shows while it holds text. */
@Composable
internal fun SearchField(
    query: MutableState<String>,
    placeholder: @Composable () -> Unit,
    leadingIcon: @Composable () -> Unit,
    clearIcon: @Composable () -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth()
) {
    OutlinedTextField(
        value = query.value,
        onValueChange = { query.value = it },
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = if (query.value.isNotEmpty()) {
            { IconButton(onClick = { query.value = "" }, content = clearIcon) }
        } else null,
        singleLine = true,
        modifier = modifier
    )
}
