package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The admin's branding section: app names, icons and accents (AppBrandingRepository), edited as a
 * draft, then saved, replaced by a preset or reset to the defaults.
 */
@Composable
fun BrandingSettingsScreen() {
    val context = LocalContext.current
    val branding by AppBrandingRepository.branding.collectAsState()
    var draft by remember(branding) { mutableStateOf(branding) }
    val message = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("الهوية الحالية", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        IconOptionCard(AppBrandingRepository.getActiveWalletIcon(), branding.walletName, true) {}
        IconOptionCard(AppBrandingRepository.getActiveControlIcon(), branding.controlAppName, true) {}
        if (message.value.isNotBlank()) Text(message.value, color = Color(0xFF34D399), fontSize = 13.sp)

        Text("النصوص والألوان", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        BrandingField("اسم المحفظة", draft.walletName) { draft = draft.copy(walletName = it) }
        BrandingField("الاسم المختصر للمحفظة", draft.walletShortName) { draft = draft.copy(walletShortName = it) }
        BrandingField("وصف المحفظة", draft.walletSubtitle) { draft = draft.copy(walletSubtitle = it) }
        BrandingField("اسم البطاقة", draft.walletCardBrand) { draft = draft.copy(walletCardBrand = it) }
        BrandingField("اسم تطبيق التحكم", draft.controlAppName) { draft = draft.copy(controlAppName = it) }
        BrandingField("وصف تطبيق التحكم", draft.controlAppSubtitle) { draft = draft.copy(controlAppSubtitle = it) }
        BrandingField("اللون الأساسي (#RRGGBB)", draft.primaryAccentHex) { draft = draft.copy(primaryAccentHex = it) }
        BrandingField("اللون الثانوي (#RRGGBB)", draft.secondaryAccentHex) { draft = draft.copy(secondaryAccentHex = it) }

        Text("أيقونة المحفظة", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        AppBrandingRepository.walletIconOptions.forEach { option ->
            IconOptionCard(option, option.titleAr, option.id == draft.walletIconId) { draft = draft.copy(walletIconId = option.id) }
        }
        Text("أيقونة تطبيق التحكم", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        AppBrandingRepository.controlIconOptions.forEach { option ->
            IconOptionCard(option, option.titleAr, option.id == draft.controlIconId) { draft = draft.copy(controlIconId = option.id) }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = {
                AppBrandingRepository.saveBranding(context, draft)
                message.value = "تم حفظ الهوية"
            }) { Text("حفظ الهوية") }
            OutlinedButton(onClick = {
                AppBrandingRepository.resetToDefault(context)
                message.value = "تمت استعادة الهوية الافتراضية"
            }) { Text("استعادة الافتراضي") }
        }

        Text("هويات جاهزة", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        AppBrandingRepository.presets.forEach { preset ->
            Surface(color = Color(0xFF111827), shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(preset.titleAr, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text(preset.descriptionAr, color = Color(0xFF94A3B8), fontSize = 11.sp)
                    }
                    TextButton(onClick = {
                        AppBrandingRepository.saveBranding(context, AppBranding(
                            preset.walletName, preset.walletShortName, preset.walletSubtitle, preset.walletCardBrand,
                            preset.controlAppName, preset.controlAppSubtitle, preset.walletIconId, preset.controlIconId,
                            preset.primaryAccentHex, preset.secondaryAccentHex
                        ))
                        message.value = "تم تطبيق ${preset.titleAr}"
                    }) { Text("تطبيق") }
                }
            }
        }
    }
}

@Composable
private fun BrandingField(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(value = value, onValueChange = onChange, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth())
}

@Composable
private fun IconOptionCard(option: AppIconOption, title: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        color = if (selected) option.primaryColor.copy(alpha = 0.2f) else Color(0xFF111827),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, if (selected) option.accentColor else Color(0xFF1F2937)),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            val drawable = option.drawableResId
            if (drawable != null) {
                Image(painterResource(drawable), contentDescription = null, modifier = Modifier.size(40.dp))
            } else {
                Icon(option.fallbackVector, contentDescription = null, tint = option.primaryColor, modifier = Modifier.size(40.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text(option.subtitleAr, color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
            Text(option.badgeType, color = option.accentColor, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        }
    }
}
