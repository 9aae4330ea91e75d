package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.example.data.repository.AccountCredentialsRepository

class AgentActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the agent root starts with sanitized data and initialized
        // repositories.
        RuntimeDataSanitizer.sanitizeOnce()
        AppBrandingRepository.init(this)
        AccountCredentialsRepository.init(this)
        enableEdgeToEdge()
        // MyApplicationTheme { AgentAppRoot() }, held once in its singleton object.
        setContent(content = `ComposableSingletons$AgentActivityKt`.lambda_1497023287)
    }
}
