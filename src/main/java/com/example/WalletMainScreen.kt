/*
 * Draws the signed-in wallet screen: a scaffold whose bottom bar switches among a home tab, an
 * activity tab and a settings tab, and whose bell toggles a notification list that covers the tab
 * while it is open. The home and activity tabs collect StateFlows from one WalletViewModel built
 * for the screen, and they call back into it to refresh, to toggle offline mode, to clear the
 * status line and to send tokens. While the transfer form is open it replaces the home list, and
 * it checks the transfer PIN with WalletAuthRepository before it asks the view model to send.
 * Tapping a transaction row stores that row, and a dialog then shows its details, read again from
 * the current list so they follow later updates.
 */
package com.example

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.local.WalletAssetEntity
import com.example.data.local.WalletTransactionEntity
import com.example.data.repository.WalletAuthRepository
import com.example.data.repository.WalletUserSession
import com.example.ui.viewmodel.WalletViewModel
import com.example.ui.viewmodel.WalletViewModelFactory
import java.util.Locale

/**
 * The signed-in wallet: home (balance, assets, transfer, refresh, offline mode), activity (the
 * transactions and their explorer view) and settings, chosen in the bottom bar; the bell opens
 * the notification center.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WalletMainScreen(session: WalletUserSession) {
    val context = LocalContext.current
    // The factory gets the application context, not the activity, and viewModel() returns the
    // instance already held by the current ViewModelStoreOwner on later recompositions instead of
    // building a new one.
    val viewModel: WalletViewModel = viewModel(factory = WalletViewModelFactory(context.applicationContext as Application))
    val branding by AppBrandingRepository.branding.collectAsState()
    // Index into tabs: 0 is home, 1 is activity, and any other value is settings (see the when
    // below). remember keeps it across recompositions but not across a configuration change.
    var selectedTab by remember { mutableIntStateOf(0) }
    // While this is true the notification center covers the selected tab. Picking any tab sets it
    // back to false.
    var showNotifications by remember { mutableStateOf(false) }
    val unreadCount = NotificationRepository.unreadCount()
    // The order of this list fixes the indices used by selectedTab and by the when block. Each
    // pair is a string resource for the label and its icon.
    val tabs = listOf(
        R.string.nav_home to Icons.Default.Home,
        R.string.nav_activity to Icons.Default.History,
        R.string.nav_settings to Icons.Default.Settings
    )

    // The padding that Scaffold passes to its content is applied to the Box, so each tab sits
    // between the top bar and the bottom bar.
    Scaffold(
        containerColor = Color(0xFF060911),
        topBar = {
            TopAppBar(
                title = { Text(branding.walletName, fontSize = 17.sp) },
                actions = {
                    IconButton(onClick = { showNotifications = !showNotifications }) {
                        // The badge appears only for a count above zero. A count of zero shows the
                        // bare bell.
                        BadgedBox(badge = { if (unreadCount > 0) Badge { Text("$unreadCount") } }) {
                            Icon(Icons.Default.Notifications, contentDescription = "الإشعارات")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF0F172A), titleContentColor = Color.White, actionIconContentColor = Color.White)
            )
        },
        bottomBar = {
            NavigationBar(containerColor = Color(0xFF0F172A)) {
                // Each pair is destructured into label and icon. Selecting a tab also closes the
                // notification center, so the chosen tab is what shows.
                tabs.forEachIndexed { index, (label, icon) ->
                    NavigationBarItem(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index; showNotifications = false },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(stringResource(label)) }
                    )
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The wallet has no order, dispute or chat screen: a notification that would open one only closes the list.
            if (showNotifications) {
                NotificationCenter(onNavigateToOrder = {}, onNavigateToDispute = {}, onNavigateToChat = {}, onDismiss = { showNotifications = false })
            } else when (selectedTab) {
                0 -> WalletHomeTab(viewModel)
                // session.explorerNetwork becomes the explorer name at the start of the
                // transaction dialog's title.
                1 -> WalletActivityTab(viewModel, session.explorerNetwork)
                else -> WalletSettingsTab(session)
            }
        }
    }
}

/**
 * Home tab: it collects the view model's balance, assets, sync flag, offline flag and status
 * message. It then shows either the transfer form or a lazy list with the balance card, the action
 * buttons, the offline switch, an optional status line and the asset rows.
 */
@Composable
private fun WalletHomeTab(viewModel: WalletViewModel) {
    val context = LocalContext.current
    val balance by viewModel.balance.collectAsState()
    val assets by viewModel.assets.collectAsState()
    val isSyncing by viewModel.isSyncing.collectAsState()
    val isOfflineMode by viewModel.isOfflineMode.collectAsState()
    val statusMessage by viewModel.statusMessage.collectAsState()
    // This is kept as a MutableState object, not a delegated var, because the state itself goes to
    // WalletAssetItemContent. The asset rows can then read the same value that the eye button in
    // the card flips.
    val isBalanceVisible = remember { mutableStateOf(true) }
    var showSend by remember { mutableStateOf(false) }

    // The form takes over the whole tab, and the early return skips the list. Its chips come from
    // the asset symbols, or USDT alone when there are no assets: assets BTC and ETH give the chips
    // BTC and ETH. The form's selected symbol still starts at USDT.
    if (showSend) {
        WalletSendForm(viewModel, assets.map { it.symbol }.ifEmpty { listOf("USDT") }) { showSend = false }
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A))
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("إجمالي الرصيد", color = Color(0xFF94A3B8), fontSize = 13.sp, modifier = Modifier.weight(1f))
                        IconButton(onClick = { isBalanceVisible.value = !isBalanceVisible.value }) {
                            Icon(
                                if (isBalanceVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                                contentDescription = if (isBalanceVisible.value) "إخفاء الرصيد" else "إظهار الرصيد",
                                tint = Color.White
                            )
                        }
                    }
                    // balance is copied into a local val because a delegated property cannot be
                    // smart-cast. The null checks below then hold for b.
                    val b = balance
                    Text(
                        when {
                            // null means no balance has arrived yet, so a placeholder shows. A
                            // hidden balance shows a fixed mask instead of the amount.
                            b == null -> "..."
                            isBalanceVisible.value -> usdLabel(b.totalBalanceUsd)
                            else -> "••••••"
                        },
                        color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold
                    )
                    if (b != null) {
                        if (isBalanceVisible.value) {
                            // The format gives a signed USD change with two decimals and grouping,
                            // plus a signed percent with one decimal. Locale.US keeps the
                            // separators the same on every device: 1234.5 and 2.34 give +1,234.50$
                            // (+2.3%). A change of zero counts as a gain and shows in green.
                            Text(
                                String.format(Locale.US, "%+,.2f$ (%+.1f%%) اليوم", b.dailyChangeUsd, b.dailyChangePercent),
                                color = if (b.dailyChangeUsd >= 0) Color(0xFF10B981) else Color(0xFFEF4444), fontSize = 12.sp
                            )
                        }
                        // The network and the address show even while the balance is hidden. Only
                        // the amounts are masked.
                        Text(b.networkType, color = Color(0xFF38BDF8), fontSize = 12.sp)
                        Text(b.walletAddress, color = Color(0xFFCBD5E1), fontSize = 11.sp)
                    }
                    // While the balance is null, 0L is passed as the timestamp. What zero displays
                    // as is decided by formatLastSync.
                    Text("آخر مزامنة: ${viewModel.formatLastSync(b?.lastUpdated ?: 0L)}", color = Color(0xFF94A3B8), fontSize = 11.sp)
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This opens the form. The list leaves composition until the form's onClose sets
                // showSend back to false.
                Button(onClick = { showSend = true }, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.action_transfer))
                }
                // The button is disabled while a sync runs, so a second refresh cannot start from
                // here. Its label switches to the syncing text at the same time.
                OutlinedButton(onClick = { viewModel.refreshWallet() }, enabled = !isSyncing, modifier = Modifier.weight(1f)) {
                    Text(if (isSyncing) "جاري المزامنة..." else "تحديث")
                }
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("وضع عدم الاتصال", color = Color.White, fontSize = 13.sp, modifier = Modifier.weight(1f))
                // The switch only shows the view model's flag and asks the view model to change
                // it. It moves once isOfflineMode emits the new value.
                Switch(checked = isOfflineMode, onCheckedChange = { viewModel.toggleOfflineMode(it) })
            }
        }
        // The status row exists only while the message is non-null. Its close button asks the view
        // model to clear the message, and that removes the row.
        statusMessage?.let { message ->
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(message, color = Color(0xFF38BDF8), fontSize = 12.sp, modifier = Modifier.weight(1f))
                    IconButton(onClick = { viewModel.clearStatusMessage() }) {
                        Icon(Icons.Default.Close, contentDescription = "إغلاق الرسالة", tint = Color(0xFF94A3B8))
                    }
                }
            }
        }
        item { Text("الأصول", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
        // Built here, from the same list the count is read from.
        val assetKey = AssetKeyAt({ (it as WalletAssetEntity).symbol }, assets)
        // Each row is keyed by assetKey, or by its index i when assetKey gives null. An Int index
        // never equals a String symbol, so the fallback cannot clash with a symbol key. LazyColumn
        // requires keys to be unique within the list.
        items(assets.size, key = { assetKey(it) ?: it }, contentType = AssetContentTypeAt(NullAssetContentType, assets)) { i ->
            WalletAssetItemContent(assets, context, isBalanceVisible)(this, i)
        }
    }
}

/** The transfer form: recipient, amount and token go to sendTokens once the transfer PIN is verified. */
@Composable
private fun WalletSendForm(viewModel: WalletViewModel, symbols: List<String>, onClose: () -> Unit) {
    val recipient = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf("") }
    val securityCode = remember { mutableStateOf("") }
    // This starts at USDT whatever the chip list holds, so with assets lacking USDT no chip is
    // selected at first.
    var symbol by remember { mutableStateOf("USDT") }
    // This is null until the first confirm. After that it holds the success flag and the message:
    // green for success and red otherwise.
    var result by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.action_transfer), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        FormTextField(recipient, "عنوان المستلم")
        FormTextField(amount, "المبلغ")
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            symbols.forEach { s -> FilterChip(selected = symbol == s, onClick = { symbol = s }, label = { Text(s, fontSize = 11.sp) }) }
        }
        FormTextField(securityCode, "رمز الأمان للتحويل", isSecret = true)
        result?.let { (ok, message) ->
            Text(message, color = if (ok) Color(0xFF10B981) else Color(0xFFEF4444), fontSize = 12.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = {
                    if (!WalletAuthRepository.verifySecurityCode(securityCode.value)) {
                        // A wrong PIN stops here. sendTokens is not called, and every field keeps
                        // what was typed.
                        result = false to "رمز الأمان للتحويل غير صحيح"
                    } else {
                        // The callback carries the outcome. On success the amount and the PIN are
                        // cleared for the next transfer, while the recipient and the token stay.
                        // On failure nothing is cleared.
                        viewModel.sendTokens(recipient.value, amount.value, symbol) { ok, message ->
                            result = ok to message
                            if (ok) {
                                amount.value = ""
                                securityCode.value = ""
                            }
                        }
                    }
                },
                modifier = Modifier.weight(1f)
            ) { Text(stringResource(R.string.action_confirm)) }
            // Cancel only calls onClose. The home tab then drops the form, and the form's
            // remembered fields go with it, so reopening it starts empty.
            OutlinedButton(onClick = onClose, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.action_cancel)) }
        }
    }
}

/**
 * Activity tab: it lists the view model's transactions. Once a row is tapped, it shows that row's
 * details in a dialog whose title starts with explorerName.
 */
@Composable
private fun WalletActivityTab(viewModel: WalletViewModel, explorerName: String) {
    val transactions by viewModel.transactions.collectAsState()
    // This holds the tapped transaction: non-null opens the dialog below, and null closes it. The
    // state itself goes to the row content, so a tap there can set it.
    val selectedTxForExplorer = remember { mutableStateOf<WalletTransactionEntity?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // An empty list gets one placeholder item, and the items call below then adds no rows.
        if (transactions.isEmpty()) {
            item { Text("لا توجد معاملات", color = Color(0xFF94A3B8), fontSize = 13.sp) }
        }
        val txKey = TransactionKeyAt({ (it as WalletTransactionEntity).id }, transactions)
        // Rows are keyed by transaction id, or by index when txKey gives null. The same uniqueness
        // rule as for the asset rows applies.
        items(transactions.size, key = { txKey(it) ?: it }, contentType = TransactionContentTypeAt(NullTransactionContentType, transactions)) { i ->
            WalletTransactionItemContent(transactions, selectedTxForExplorer)(this, i)
        }
    }

    selectedTxForExplorer.value?.let { selected ->
        // The row's latest stored state, so the confirmations move while the dialog is open.
        val tx = transactions.firstOrNull { it.id == selected.id } ?: selected
        // The dismiss request (a tap outside or back) and the close button both run this one
        // lambda.
        val close = { selectedTxForExplorer.value = null }
        AlertDialog(
            onDismissRequest = close,
            containerColor = Color(0xFF0F172A),
            title = { Text("$explorerName · ${tx.title}", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Each pair becomes one "label: value" line. The status shows its label
                    // followed by the raw code, so CONFIRMING shows its label and then
                    // (CONFIRMING). Confirmations print as done over required, such as 3/12.
                    listOf(
                        "الحالة" to "${transactionStatusLabel(tx.status)} (${tx.status})",
                        "التأكيدات" to "${tx.confirmations}/${tx.requiredConfirmations}",
                        "المرحلة" to tx.note,
                        "المبلغ" to tx.amountText,
                        "الهاش" to tx.txHash,
                        "الكتلة" to "#${tx.blockNumber}",
                        "رسوم الشبكة" to tx.networkFee,
                        "الشبكة" to tx.networkType,
                        "من" to tx.senderAddress,
                        "إلى" to tx.recipientAddress
                    ).forEach { (label, value) -> Text("$label: $value", color = Color(0xFFCBD5E1), fontSize = 12.sp) }
                }
            },
            confirmButton = { TextButton(onClick = close) { Text("إغلاق") } }
        )
    }
}

/** One asset row: symbol, name and balance, masked while the balance is hidden. */
@Composable
internal fun RedotPayAssetItem(asset: WalletAssetEntity, isBalanceVisible: Boolean, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A))
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(asset.symbol, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(asset.name, color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // When the balance is hidden, both the token balance and its USD value are
                // replaced by the same mask, so no amount shows.
                Text(if (isBalanceVisible) asset.balanceText else "••••", color = Color.White, fontSize = 13.sp)
                Text(
                    if (isBalanceVisible) usdLabel(asset.valueUsd) else "••••",
                    color = Color(0xFF94A3B8), fontSize = 11.sp
                )
            }
        }
    }
}

/** One transaction row: title, date, amount and its confirmation stage; a tap selects it. */
@Composable
internal fun RedotPayTransactionItem(tx: WalletTransactionEntity, onTxSelect: (WalletTransactionEntity) -> Unit) {
    Card(
        onClick = { onTxSelect(tx) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A))
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(tx.title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text("${tx.dateText} · ${tx.networkType}", color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // Incoming rows are green and all others are red. The amount text is shown exactly
                // as stored, with any sign it already carries.
                Text(tx.amountText, color = if (tx.isIncoming) Color(0xFF10B981) else Color(0xFFEF4444), fontSize = 13.sp)
                Text(
                    "${transactionStatusLabel(tx.status)} ${tx.confirmations}/${tx.requiredConfirmations}",
                    color = Color(0xFF94A3B8), fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * This maps the three known status codes to their labels. Any other code, including a lowercase
 * spelling of a known one, is shown as it stands.
 */
private fun transactionStatusLabel(status: String): String = when (status) {
    "PENDING" -> "قيد البث"
    "CONFIRMING" -> "قيد التأكيد"
    "COMPLETED" -> "مكتملة"
    else -> status
}
