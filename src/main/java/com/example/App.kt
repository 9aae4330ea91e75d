/*
 * Chooses the activity's root inside the app theme: the control panel when the launch extra asks
 * for it, otherwise the wallet behind the developer-mode gate.
 */
package com.example

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.example.data.repository.KycRepository
import com.example.data.repository.WalletAuthRepository
import com.example.localization.AppLocalization
import com.example.security.DeveloperModeGate
import com.example.ui.theme.MyApplicationTheme

/**
 * MainActivity's root: the wallet, or the control panel when the activity was started with
 * LAUNCH_MODE=CONTROL_PANEL (by ControlPanelLauncherActivity).
 */
@Composable
fun App() {
    val context = LocalContext.current
    // Keyed on context, so the inits and the extra lookup run once per context, not on every
    // recomposition. A non-Activity context or a missing extra gives null, which selects the
    // wallet.
    val launchMode = remember(context) {
        // The activity has already run the sanitizer and the branding and credential inits.
        AppLocalization.init(context)
        WalletAuthRepository.init(context)
        KycRepository.init(context)
        RealtimePushNotificationManager.init(context)
        (context as? Activity)?.intent?.getStringExtra("LAUNCH_MODE")
    }
    MyApplicationTheme {
        if (launchMode == "CONTROL_PANEL") {
            ControlPanelAppRoot()
        } else {
            DeveloperModeGate { WalletAppRoot() }
        }
    }
}
