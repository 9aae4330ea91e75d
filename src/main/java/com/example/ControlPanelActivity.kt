package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.example.data.repository.AccountCredentialsRepository

class ControlPanelActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One-shot cleanup of local runtime data.
        RuntimeDataSanitizer.sanitizeOnce()

        // Initialize local app branding.
        AppBrandingRepository.init(this)

        // Initialize stored account credentials.
        AccountCredentialsRepository.init(this)

        enableEdgeToEdge()
        // Content is set only after the repositories above are initialized, so the control panel
        // root can read them: MyApplicationTheme { ControlPanelAppRoot() }, held once in its
        // singleton object.
        setContent(content = `ComposableSingletons$ControlPanelActivityKt`.themedControlPanelRoot)
    }
}
