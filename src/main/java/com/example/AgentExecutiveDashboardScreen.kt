/*
 * Builds the agent's main screen: a modal drawer lists sections filtered by feature toggles, a
 * header shows the current section and collapses when the content is scrolled, and the body
 * switches on the selected section id. The chosen section, header visibility, scroll total,
 * notification overlay and viewed order are kept in remembered state. Drawer opening and closing
 * run as suspend calls in the composition's coroutine scope. A notifications overlay and an order
 * dialog stack over the section inside one Box, and a recharge-approval prompt from
 * AgentManagementRepository can appear over everything.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * The agent desk's main screen for the signed-in agent: a drawer over the orders desk, the
 * liquidity nodes, the analytics, the agency deposit and the chat (the last two as the feature
 * toggles allow), a header that hides on scroll, and the notifications over it.
 */
@Composable
fun AgentExecutiveDashboardScreen(agentId: String, onLogout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Holds a section id, not a list position; ids stay 0 to 4 even when toggles remove sections.
    var selectedSection by remember { mutableIntStateOf(0) }
    var showNotifications by remember { mutableStateOf(false) }
    var viewedOrderId by remember { mutableStateOf<String?>(null) }
    // These stay as state holders rather than delegated vars because the remembered scroll
    // connection and resetHeaderAndScroll read and write them after this composition.
    val isHeaderVisible = remember { mutableStateOf(true) }
    val scrollAccumulator = remember { mutableFloatStateOf(0f) }
    // Downward scrolling past 150 px hides the full header; only the restore button brings it back.
    val headerScroll = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Each pre-scroll delta is added and the total is clamped at zero, so positive
                // deltas can only bring it back toward zero, never above it. Example: deltas -100
                // then -60 give -160, which hides the header; a following +200 returns the total
                // to 0 but does not show the header again.
                scrollAccumulator.floatValue = (scrollAccumulator.floatValue + available.y).coerceAtMost(0f)
                if (scrollAccumulator.floatValue < -150f) isHeaderVisible.value = false
                // Consumes nothing, so the section below still receives the whole scroll.
                return Offset.Zero
            }
        }
    }
    val toggles = AgentManagementRepository.featureToggleConfig
    // The order badge counts pending operations on each recomposition; ids 3 and 4 drop out when
    // their toggles are off, and the rest keep id order.
    val sections = listOf(
        DashboardSectionItem(0, "طابور الطلبات", "الطلبات", Icons.AutoMirrored.Filled.ReceiptLong, Color(0xFF38BDF8), OrderDisputeRepository.getPendingOperations(agentId).size),
        DashboardSectionItem(1, "عقد السيولة والمحافظ", "المحافظ", Icons.Default.AccountBalanceWallet, Color(0xFF10B981)),
        DashboardSectionItem(2, "التحليلات وتوزيع السيولة", "التحليلات", Icons.Default.BarChart, Color(0xFFA78BFA)),
        DashboardSectionItem(3, "إيداع USDT للوكالة", "الإيداع", Icons.Default.CurrencyExchange, Color(0xFFF59E0B)),
        DashboardSectionItem(4, "غرفة العمليات (الدردشة)", "الدردشة", Icons.Default.Forum, Color(0xFF22D3EE))
    ).filter { (it.id != 3 || toggles.enableAgentDepositScreen) && (it.id != 4 || toggles.enableAgentChat) }
    // One close per drawer entry, by section id.
    val closeDrawer = listOf<suspend (DrawerState) -> Unit>(
        ::closeAgentDrawerForOrders, ::closeAgentDrawerForWallets, ::closeAgentDrawerForAnalytics, ::closeAgentDrawerForDeposit, ::closeAgentDrawerForChat
    )
    // Falls back to the first listed section when the stored id was filtered out; for example, id
    // 4 after chat is turned off shows the orders desk. The list is never empty because ids 0 to 2
    // always pass the filter.
    val section = sections.firstOrNull { it.id == selectedSection } ?: sections.first()

    // onSelect stores the id first, then closes the drawer with the close function indexed by that
    // same id, so closeDrawer must stay in id order 0 to 4.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            SectionDrawerSheet("مكتب الوكيل التنفيذي", agentId, sections, section.id, onSelect = { item ->
                selectedSection = item.id
                scope.launch { closeDrawer[item.id](drawerState) }
            }) {
                // Launched in the scope because closeDrawerThenLogout suspends.
                TextButton(onClick = { scope.launch { closeDrawerThenLogout(drawerState, onLogout) } }, content = agentLogoutButtonContent)
            }
        }
    ) {
        Column(modifier = Modifier.fillMaxSize().background(Color(0xFF060911))) {
            // Read on every recomposition, so both header forms show the same count.
            val unread = NotificationRepository.unreadCount()
            // Once the header is hidden, the compact row replaces it and carries its own drawer
            // and notification buttons plus the restore button.
            if (isHeaderVisible.value) {
                Column(modifier = Modifier.fillMaxWidth().background(Color(0xFF0F172A)).padding(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { scope.launch { openDrawerFromHeader(drawerState) } }, content = drawerMenuIcon)
                        Column(modifier = Modifier.weight(1f)) {
                            Text(section.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text(agentId, color = Color(0xFF94A3B8), fontSize = 12.sp)
                        }
                        NotificationsButton(unread) { showNotifications = true }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFF111827), content = agencyBalanceBadge)
                        Spacer(Modifier.weight(1f))
                        Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFF064E3B), content = slaComplianceBadge)
                    }
                }
            } else {
                Row(modifier = Modifier.fillMaxWidth().background(Color(0xFF0F172A)), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { scope.launch { openDrawerFromCompactHeader(drawerState) } }, content = compactDrawerMenuIcon)
                    Text(section.shortTitle, color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
                    NotificationsButton(unread) { showNotifications = true }
                    // Passes the same two holders the scroll connection uses, which ties the
                    // restore button to the hiding logic.
                    IconButton(onClick = { scope.launch { resetHeaderAndScroll(isHeaderVisible, scrollAccumulator) } }, content = restoreHeaderIcon)
                }
            }
            // Only scrolls inside this Box reach headerScroll; the header rows above sit outside
            // it and cannot trigger hiding.
            Box(modifier = Modifier.fillMaxSize().nestedScroll(headerScroll)) {
                // section.id comes from the filtered list, so the else branch is reached only for
                // id 4.
                when (section.id) {
                    0 -> AgentOrdersSection(agentId)
                    1 -> LiquidityNodesSection(agentId)
                    2 -> AnalyticsSection(agentId)
                    3 -> com.example.deposit.AgentDepositScreen(agentId)
                    else -> ChatScreen(agentId, UserRole.AGENT)
                }
                // Drawn after the section inside the same Box, so this opaque full-size overlay
                // covers it while the section stays composed underneath.
                if (showNotifications) {
                    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF060911))) {
                        IconButton(onClick = { showNotifications = false }, content = closeNotificationsIcon)
                        // Order taps open the details dialog below and dispute taps do nothing.
                        // Chat taps switch to id 4 only when chat is enabled; otherwise the
                        // fallback would land on the orders desk anyway.
                        NotificationCenter(
                            onNavigateToOrder = { viewedOrderId = it },
                            onNavigateToDispute = {},
                            onNavigateToChat = { if (toggles.enableAgentChat) selectedSection = 4 },
                            onDismiss = { showNotifications = false }
                        )
                    }
                }
                // Shown for any non-null id; dismissing clears the id, which closes the dialog.
                viewedOrderId?.let { OrderDetailsDialog(it) { viewedOrderId = null } }
            }
        }
    }

    // Composed outside the drawer, so the prompt overlays the whole screen. Dismissing and "later"
    // only clear the flag, while confirming first reopens the agent's traffic and then clears it.
    if (AgentManagementRepository.showTrafficReopenPrompt) {
        val close = { AgentManagementRepository.showTrafficReopenPrompt = false }
        AlertDialog(
            onDismissRequest = close,
            title = { Text("تم اعتماد شحن رصيدك: +${usdLabel(AgentManagementRepository.lastApprovedRechargeAmount)}", fontSize = 15.sp) },
            text = { Text("هل تريد إعادة فتح حركة المرور لاستقبال الطلبات؟") },
            confirmButton = {
                Button(onClick = {
                    AgentManagementRepository.setTrafficStatus(agentId, true)
                    close()
                }) { Text("إعادة فتح حركة المرور") }
            },
            dismissButton = { TextButton(onClick = close) { Text("لاحقاً") } }
        )
    }
}

/**
 * The badge appears only for a positive count; zero shows the bare bell.
 */
@Composable
private fun NotificationsButton(unread: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) {
            Icon(Icons.Default.Notifications, contentDescription = "الإشعارات", tint = Color.White)
        }
    }
}
