package com.example

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.example.security.DeveloperModeGate

/**
 * The control app: sign-in, then the admin panel for a SUPER_ADMIN or the agent panel for an
 * AGENT; logout returns to sign-in.
 */
@Composable
fun ControlPanelAppRoot() {
    val context = LocalContext.current
    remember(context) { RealtimePushNotificationManager.init(context) }
    DeveloperModeGate {
        var destination by remember { mutableStateOf(ControlDestination.LOGIN) }
        var currentUser by remember { mutableStateOf("") }
        val onLogout = remember {
            {
                currentUser = ""
                destination = ControlDestination.LOGIN
            }
        }
        when (destination) {
            ControlDestination.LOGIN -> SmartLoginScreen { username, role ->
                currentUser = username
                RealtimePushNotificationManager.startRealtimeListener(username, username, role.name)
                destination = if (role == UserRole.SUPER_ADMIN) ControlDestination.ADMIN_PANEL else ControlDestination.AGENT_PANEL
            }
            ControlDestination.ADMIN_PANEL -> AdminControlPanelScreen(currentUser, onLogout)
            ControlDestination.AGENT_PANEL -> AgentSimpleDashboard(currentUser, onLogout)
        }
    }
}
