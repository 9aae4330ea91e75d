package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Badge
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.KycRepository
import kotlinx.coroutines.launch

/**
 * The admin's control panel: a navigation drawer over the nine admin sections, and logout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminControlPanelScreen(currentUser: String, onLogout: () -> Unit) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    var selectedSection by remember { mutableIntStateOf(0) }
    // The order opened from a complaint or a notification, shown over the section.
    var viewedOrderId by remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    // Collected so the KYC badge follows new submissions and reviews.
    KycRepository.applications.collectAsState().value

    val sections = listOf(
        DashboardSectionItem(0, "إدارة الوكلاء", "الوكلاء", Icons.Default.Groups, Color(0xFF38BDF8)),
        DashboardSectionItem(1, "الهوية والعلامة التجارية", "الهوية", Icons.Default.Palette, Color(0xFFA78BFA)),
        DashboardSectionItem(2, "مراجعة توثيق الهوية KYC", "KYC", Icons.Default.VerifiedUser, Color(0xFF10B981), KycRepository.getPendingCount()),
        DashboardSectionItem(3, "محافظ النظام", "المحافظ", Icons.Default.AccountBalanceWallet, Color(0xFFF59E0B)),
        DashboardSectionItem(4, "إيداعات TRON", "TRON", Icons.Default.CurrencyExchange, Color(0xFFEF4444)),
        DashboardSectionItem(5, "الشكاوى والنزاعات", "النزاعات", Icons.Default.Gavel, Color(0xFFF97316)),
        DashboardSectionItem(6, "سجل التدقيق", "السجلات", Icons.Default.History, Color(0xFF94A3B8)),
        DashboardSectionItem(7, "مركز الإشعارات", "الإشعارات", Icons.Default.Notifications, Color(0xFF60A5FA), NotificationRepository.unreadCount()),
        DashboardSectionItem(8, "غرفة العمليات (الدردشة)", "الدردشة", Icons.Default.Forum, Color(0xFF22D3EE))
    )
    // One close action per drawer entry, in entry order.
    val closeActions = remember(drawerState) {
        listOf(
            CloseAdminDrawerForAgents(drawerState), CloseAdminDrawerForBranding(drawerState), CloseAdminDrawerForKyc(drawerState),
            CloseAdminDrawerForWallets(drawerState), CloseAdminDrawerForTronDeposits(drawerState), CloseAdminDrawerForComplaints(drawerState),
            CloseAdminDrawerForAuditLogs(drawerState), CloseAdminDrawerForNotifications(drawerState), CloseAdminDrawerForChat(drawerState)
        )
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            SectionDrawerSheet("لوحة الإدارة العليا", currentUser, sections, selectedSection, onSelect = { section ->
                selectedSection = section.id
                scope.launch(block = closeActions[section.id])
            }) {
                NavigationDrawerItem(
                    label = { Text("تسجيل الخروج") },
                    icon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = Color(0xFFEF4444)) },
                    selected = false,
                    onClick = { scope.launch { closeDrawerThenLogout(drawerState, onLogout) } }
                )
            }
        }
    ) {
        Scaffold(
            containerColor = Color(0xFF060911),
            topBar = {
                TopAppBar(
                    title = { Text(sections[selectedSection].title, fontSize = 17.sp) },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch(block = OpenAdminDrawerAction(drawerState)) }) {
                            Icon(Icons.Default.Menu, contentDescription = "القائمة")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF0F172A), titleContentColor = Color.White, navigationIconContentColor = Color.White)
                )
            }
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding).background(Color(0xFF060911))) {
                when (selectedSection) {
                    0 -> AdminAgentsManagementScreen(currentUser)

                    1 -> BrandingSettingsScreen()

                    2 -> AdminKycManagementScreen(currentUser)

                    3 -> AdminWalletManagementScreen(currentUser)

                    4 -> com.example.deposit.AdminTronDepositScreen(currentUser)

                    5 -> ComplaintsAndDisputesScreen(currentUser, UserRole.SUPER_ADMIN) { viewedOrderId = it }

                    6 -> AuditLogsScreen()

                    7 -> NotificationCenter(onNavigateToOrder = { viewedOrderId = it }, onNavigateToDispute = { selectedSection = 5 }, onNavigateToChat = { selectedSection = 8 }, onDismiss = {})

                    else -> ChatScreen(currentUser, UserRole.SUPER_ADMIN)
                }
                viewedOrderId?.let { OrderDetailsDialog(it) { viewedOrderId = null } }
            }
        }
    }
}

/** A drawer sheet: its title, the signed-in user, one entry per section, then the footer. */
@Composable
internal fun SectionDrawerSheet(
    title: String,
    user: String,
    sections: List<DashboardSectionItem>,
    selectedId: Int,
    onSelect: (DashboardSectionItem) -> Unit,
    footer: @Composable () -> Unit
) {
    ModalDrawerSheet(drawerContainerColor = Color(0xFF0F172A)) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(user, color = Color(0xFF94A3B8), fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            sections.forEach { section ->
                NavigationDrawerItem(
                    label = { Text(section.title) },
                    icon = { Icon(section.icon, contentDescription = null, tint = section.activeColor) },
                    badge = { if (section.badgeCount > 0) Badge { Text("${section.badgeCount}") } },
                    selected = selectedId == section.id,
                    onClick = { onSelect(section) }
                )
            }
            footer()
        }
    }
}
