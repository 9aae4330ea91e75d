/*
 * Starts the activity by running one-time setup steps in a fixed order, then sets the Compose App
 * as its content.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.example.data.repository.AccountCredentialsRepository

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RuntimeDataSanitizer.sanitizeOnce()
        // Both repositories receive this activity before setContent runs, so App composes only
        // after their init calls.
        AppBrandingRepository.init(this)
        AccountCredentialsRepository.init(this)
        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}
