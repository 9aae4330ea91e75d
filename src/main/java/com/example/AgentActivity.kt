/*
 * Launches the agent-facing UI. The activity sanitizes runtime data and initializes the branding
 * and credentials repositories, then shows the themed agent root. AgentAppRoot keeps the logged-in
 * agent id and a login flag in remembered state. It shows the login screen until a user with the
 * AGENT role signs in, which also starts the realtime listener, and logging out from the dashboard
 * returns to login. The whole scaffold sits inside DeveloperModeGate.
 */
package com.example

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.data.repository.AccountCredentialsRepository
import com.example.security.DeveloperModeGate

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
        setContent(content = `ComposableSingletons$AgentActivityKt`.themedAgentRoot)
    }
}

@Composable
fun AgentAppRoot() {
    val context = LocalContext.current
    var currentAgentId by remember { mutableStateOf<String?>(null) }
    var showLoginScreen by remember { mutableStateOf(false) }
    // Keying remember on context runs init once for a given context, not on every recomposition.
    remember(context) { RealtimePushNotificationManager.init(context) }

    // Blocked while the device's developer options are on.
    DeveloperModeGate {
    Scaffold(
        containerColor = Color(0xFF060911)
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF060911))
                .padding(paddingValues)
        ) {
            // Login shows when either the flag is set or no id is held. Logout sets both, and a
            // successful login clears both.
            if (showLoginScreen || currentAgentId == null) {
                // The same callback instance is reused across recompositions while context is
                // unchanged. It writes through the state delegates, so changes still trigger
                // recomposition.
                val onLogin = remember(context) {
                    { username: String, role: UserRole ->
                        if (role != UserRole.AGENT) {
                            // Non-agent roles only get a toast, and both state values stay
                            // unchanged, so the login screen remains.
                            Toast.makeText(
                                context,
                                "هذه الواجهة مخصصة لحسابات الوكلاء فقط",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            currentAgentId = username
                            // The username fills both of the first two arguments, and the role
                            // goes in as its enum name, such as AGENT.
                            RealtimePushNotificationManager.startRealtimeListener(username, username, role.name)
                            showLoginScreen = false
                        }
                    }
                }
                SmartLoginScreen(onLogin)
            } else {
                val agentId = currentAgentId ?: "agent_1"
                // With no keys, this lambda is created once and kept for the life of this branch's
                // composition.
                val onLogout = remember {
                    {
                        currentAgentId = null
                        showLoginScreen = true
                    }
                }
                AgentExecutiveDashboardScreen(agentId, onLogout)
            }
        }
    }
    }
}
