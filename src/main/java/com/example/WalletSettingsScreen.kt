/*
 * Renders the customer's settings tab from a WalletUserSession. The fields are copied from the
 * session into local Compose state and edited there. They reach WalletAuthRepository only when
 * Save is pressed. The transfer security code has its own flow: it checks the current code before
 * saving the new one, and reports the outcome in a message below the code fields. WalletKycCard
 * reads status, limit and rejection reason from KycRepository flows, and shows the application
 * form only for the statuses that allow a new application. The language has no field here; Save
 * sends the one AppLocalization currently holds.
 */
package com.example

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.DocumentType
import com.example.data.repository.KycRepository
import com.example.data.repository.KycStatus
import com.example.data.repository.WalletAuthRepository
import com.example.data.repository.WalletUserSession
import com.example.localization.AppLocalization
import com.example.localization.LanguageSwitcherCapsule
import java.util.Locale

/**
 * The customer's settings (the fields of updateSettings, the language, the transfer security
 * code), identity verification, and sign-out.
 */
@Composable
internal fun WalletSettingsTab(session: WalletUserSession) {
    val context = LocalContext.current
    // Collected so that Save sends the language AppLocalization holds at the moment of pressing,
    // not one captured when the tab opened.
    val language by AppLocalization.currentLanguage.collectAsState()
    // remember has no key, so these fields read the session only on first composition. A later
    // change to session does not reset them while this tab stays composed, and edits stay local
    // until Save.
    val displayName = remember { mutableStateOf(session.displayName) }
    val email = remember { mutableStateOf(session.email) }
    val defaultCurrency = remember { mutableStateOf(session.defaultCurrency) }
    // Held as text so the text field can edit it; it is turned back into a number only on Save.
    val autoLockMinutes = remember { mutableStateOf(session.autoLockDurationMinutes.toString()) }
    val isBiometricEnabled = remember { mutableStateOf(session.isBiometricEnabled) }
    val isPasscodeRequired = remember { mutableStateOf(session.isPasscodeRequired) }
    val notificationsEnabled = remember { mutableStateOf(session.notificationsEnabled) }
    // The code fields always start empty and are never seeded from the session. codeMessage stays
    // empty, and so hidden, until the first change attempt.
    val currentCode = remember { mutableStateOf("") }
    val newCode = remember { mutableStateOf("") }
    val codeMessage = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("@${session.username}", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(session.walletAddress, color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
            LanguageSwitcherCapsule()
        }
        FormTextField(displayName, "الاسم الظاهر")
        FormTextField(email, "البريد الإلكتروني")
        FormTextField(defaultCurrency, "العملة الافتراضية")
        FormTextField(autoLockMinutes, "القفل التلقائي (دقائق)")
        SettingSwitch("الدخول بالبصمة", isBiometricEnabled)
        SettingSwitch("طلب رمز المرور عند الفتح", isPasscodeRequired)
        SettingSwitch("الإشعارات", notificationsEnabled)
        // Sends every field in one call together with the current language code. The auto-lock
        // text goes through toIntOrNull, so "15" gives 15, while "5.5", "abc" or an empty field
        // give null. The toast shows right after the call, and nothing is read from its result.
        Button(
            onClick = {
                WalletAuthRepository.updateSettings(
                    displayName = displayName.value,
                    email = email.value,
                    isBiometricEnabled = isBiometricEnabled.value,
                    isPasscodeRequired = isPasscodeRequired.value,
                    defaultCurrency = defaultCurrency.value,
                    preferredLanguage = language.code,
                    notificationsEnabled = notificationsEnabled.value,
                    autoLockDurationMinutes = autoLockMinutes.value.toIntOrNull()
                )
                Toast.makeText(context, "تم حفظ الإعدادات", Toast.LENGTH_SHORT).show()
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text(stringResource(R.string.action_save)) }

        Text("رمز الأمان للتحويل", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        FormTextField(currentCode, "الرمز الحالي", isSecret = true)
        FormTextField(newCode, "الرمز الجديد", isSecret = true)
        // Shown only once a change attempt has set a message. It stays until the next attempt
        // replaces it.
        if (codeMessage.value.isNotBlank()) Text(codeMessage.value, color = Color(0xFF38BDF8), fontSize = 12.sp)
        // Both code fields are cleared after every attempt, whether it succeeded or not, so a
        // wrong code must be typed again in full.
        OutlinedButton(
            onClick = {
                codeMessage.value = if (WalletAuthRepository.verifySecurityCode(currentCode.value)) {
                    // Only the new code goes to updateSettings, trimmed of surrounding spaces, and
                    // only after verifySecurityCode accepted the current one.
                    WalletAuthRepository.updateSettings(transferSecurityCode = newCode.value.trim())
                    "تم تغيير رمز الأمان للتحويل"
                } else {
                    "الرمز الحالي غير صحيح"
                }
                currentCode.value = ""
                newCode.value = ""
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("تغيير رمز الأمان") }

        // The card keeps its own state and reads KycRepository directly; it takes nothing from
        // session.
        WalletKycCard()

        // Sign-out calls the repository straight away, with no confirmation step.
        OutlinedButton(onClick = { WalletAuthRepository.logout() }, modifier = Modifier.fillMaxWidth()) {
            Text("تسجيل الخروج", color = Color(0xFFEF4444))
        }
    }
}

@Composable
private fun SettingSwitch(label: String, state: MutableState<Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Color.White, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Switch(checked = state.value, onCheckedChange = { state.value = it })
    }
}

/** The KYC status, daily limit and rejection reason; the application form while unverified or rejected. */
@Composable
private fun WalletKycCard() {
    val context = LocalContext.current
    val status by KycRepository.currentUserKycStatus.collectAsState()
    val dailyLimit by KycRepository.currentDailyLimit.collectAsState()
    val rejectionReason by KycRepository.currentRejectionReason.collectAsState()
    // The form fields start blank and keep their text after a submission, since nothing here
    // clears them; they are lost only when the card leaves composition.
    val fullName = remember { mutableStateOf("") }
    val nationality = remember { mutableStateOf("") }
    // NATIONAL_ID is preselected, so some document type is always chosen.
    val documentType = remember { mutableStateOf(DocumentType.NATIONAL_ID) }
    val documentNumber = remember { mutableStateOf("") }
    val dateOfBirth = remember { mutableStateOf("") }
    val residentialAddress = remember { mutableStateOf("") }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A))
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("توثيق الهوية (KYC)", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(status.labelArabic, color = Color(status.badgeColorHex), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // Locale.US keeps comma grouping and Latin digits whatever the app language. "%,.0f"
            // rounds away the decimals, so 12500.0 shows as 12,500 and 999.6 as 1,000.
            Text("الحد اليومي للسحب: ${String.format(Locale.US, "%,.0f", dailyLimit)}$", color = Color(0xFFCBD5E1), fontSize = 12.sp)
            // Shown whenever the repository holds a non-null reason, whatever the status.
            rejectionReason?.let { Text("سبب الرفض: $it", color = Color(0xFFEF4444), fontSize = 12.sp) }
            // The form appears only for these two statuses. Any other status shows the badge,
            // limit and reason with no way to apply again.
            if (status == KycStatus.UNVERIFIED || status == KycStatus.REJECTED) {
                FormTextField(fullName, "الاسم الكامل")
                FormTextField(nationality, "الجنسية")
                // Builds one row per DocumentType value. The row's selectable modifier takes the
                // click. The RadioButton gets onClick = null, so it only mirrors documentType and
                // the whole row is the tap target.
                DocumentType.values().forEach { type ->
                    Row(
                        modifier = Modifier.fillMaxWidth().selectable(selected = documentType.value == type, onClick = { documentType.value = type }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = documentType.value == type, onClick = null)
                        Text(type.labelArabic, color = Color.White, fontSize = 12.sp)
                    }
                }
                FormTextField(documentNumber, "رقم الوثيقة")
                FormTextField(dateOfBirth, "تاريخ الميلاد")
                FormTextField(residentialAddress, "عنوان السكن")
                // Submits the fields exactly as typed, with no trimming or checks here. The toast
                // follows the call whatever submitKycApplication does.
                Button(
                    onClick = {
                        KycRepository.submitKycApplication(
                            fullName = fullName.value,
                            nationality = nationality.value,
                            documentType = documentType.value,
                            documentNumber = documentNumber.value,
                            dateOfBirth = dateOfBirth.value,
                            residentialAddress = residentialAddress.value
                        )
                        Toast.makeText(context, "تم إرسال طلب التوثيق للمراجعة", Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("إرسال طلب التوثيق") }
            }
        }
    }
}
