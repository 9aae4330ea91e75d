/*
 * Blocks the app's UI while Android's developer options are switched on. DeveloperModeGate reads
 * the global DEVELOPMENT_SETTINGS_ENABLED flag once into remembered state. It then composes either
 * the wrapped content or DeveloperModeBlockedScreen. The blocked screen only raises callbacks, and
 * the gate owns the state those callbacks change. A missing setting defaults to 0, so it reads as
 * switched off.
 */
package com.example.security

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** True while the device's developer options are switched on. */
fun isDeveloperModeEnabled(context: Context): Boolean =
    Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

/**
 * Shows the blocked screen instead of content while developer options are on; "recheck" reads
 * the setting again.
 */
@Composable
fun DeveloperModeGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // remember keeps the first reading across recompositions, so turning the option off in
    // settings changes nothing until onRecheck reads the flag again.
    var blocked by remember { mutableStateOf(isDeveloperModeEnabled(context)) }
    if (blocked) {
        // Rechecking writes the new reading into blocked, which recomposes to the content once the
        // option is off; FLAG_ACTIVITY_NEW_TASK lets the settings intent start even when the
        // composition's context is not an Activity.
        DeveloperModeBlockedScreen(
            onRecheck = { blocked = isDeveloperModeEnabled(context) },
            onOpenSettings = {
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        )
    } else {
        content()
    }
}

@Composable
fun DeveloperModeBlockedScreen(onRecheck: () -> Unit, onOpenSettings: () -> Unit) {
    // A full-screen dark column whose children are centred both ways and kept 16 dp apart.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0A0E17))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative, so it has no content description; the two texts below carry the
        // message for accessibility.
        Icon(Icons.Default.Security, contentDescription = null, tint = Color(0xFFEF4444), modifier = Modifier.size(56.dp))
        Text(
            text = "تم إيقاف التطبيق: خيارات المطور مفعّلة على هذا الجهاز",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = "لحماية الحسابات والأموال، عطّل خيارات المطور من إعدادات النظام ثم أعد الفحص.",
            color = Color(0xFF94A3B8),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // Both buttons span the full width; the filled one rechecks and the outlined one opens the
        // system developer settings.
        Button(
            onClick = onRecheck,
            modifier = Modifier.fillMaxWidth(),
            content = `ComposableSingletons$DeveloperModeBlockedScreenKt`.recheckButtonLabel
        )
        OutlinedButton(
            onClick = onOpenSettings,
            modifier = Modifier.fillMaxWidth(),
            content = `ComposableSingletons$DeveloperModeBlockedScreenKt`.openSettingsButtonLabel
        )
    }
}
