/*
 * Shows a single-panel agent view: a top bar with the agent id and a menu button opens a modal
 * drawer whose only action logs out, and the body is the notification center. Drawer moves run as
 * suspend calls in a remembered coroutine scope. A tapped notification's order id is held in state
 * to show its details dialog until dismissed.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * The control app's agent panel: the agent's notifications (mark one or all read; a tap shows the
 * related order) and a drawer with logout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentSimpleDashboard(agentId: String, onLogout: () -> Unit) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Non-null while an order details dialog is open; the notification center sets it and the
    // dialog's dismiss clears it.
    var viewedOrderId by remember { mutableStateOf<String?>(null) }
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = Color(0xFF0F172A)) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(agentId, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // closeDrawerThenLogout receives the drawer state and onLogout, and is
                    // launched in the scope because it suspends.
                    TextButton(
                        onClick = { scope.launch { closeDrawerThenLogout(drawerState, onLogout) } },
                        content = `ComposableSingletons$AgentSimpleDashboardComponentKt`.logoutButtonContent
                    )
                }
            }
        }
    ) {
        // The Scaffold's inner padding is applied to the body so notifications start below the top
        // bar.
        Scaffold(
            containerColor = Color(0xFF060911),
            topBar = {
                TopAppBar(
                    title = { Text(agentId, fontSize = 17.sp) },
                    navigationIcon = {
                        IconButton(
                            onClick = { scope.launch { openDrawerFromHeader(drawerState) } },
                            modifier = Modifier.semantics { contentDescription = "القائمة" },
                            content = `ComposableSingletons$AgentSimpleDashboardComponentKt`.menuIcon
                        )
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF0F172A), titleContentColor = Color.White)
                )
            }
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding).background(Color(0xFF060911))) {
                // Only order taps act here; dispute, chat and dismiss are no-ops, since this panel
                // has no other sections or overlay to close.
                NotificationCenter(onNavigateToOrder = { viewedOrderId = it }, onNavigateToDispute = {}, onNavigateToChat = {}, onDismiss = {})
                // The dialog sits in the same Box after the list, so it draws over it; dismissing
                // nulls the id.
                viewedOrderId?.let { OrderDetailsDialog(it) { viewedOrderId = null } }
            }
        }
    }
}
