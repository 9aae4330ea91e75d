package com.example

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * ControlPanelLauncherActivity
 *
 * Starts MainActivity with LAUNCH_MODE=CONTROL_PANEL, then finishes.
 */
class ControlPanelLauncherActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val launchIntent = Intent(this, MainActivity::class.java).apply {
            // Key and value are plain strings, so any reader must use the same spelling.
            putExtra("LAUNCH_MODE", "CONTROL_PANEL")

            // Launch in a new task and clear any activities above an existing MainActivity.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }

        startActivity(launchIntent)
        // Finishing at once keeps this launcher off the back stack.
        finish()
    }
}
