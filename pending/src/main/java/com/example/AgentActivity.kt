package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.example.data.repository.AccountCredentialsRepository

class AgentActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so App starts with sanitized data and initialized repositories.
        RuntimeDataSanitizer.sanitizeOnce()
        AppBrandingRepository.init(this)
        AccountCredentialsRepository.init(this)
        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}
