/*
 * Builds the admin's TRON deposit screen in Compose. It collects three repository flows (orders,
 * agent addresses, audit logs) and shows them in three tabs, each filtered by a search field. Two
 * dialogs share one set of input states, each opened by a boolean state: assigning an address to
 * an agent, and creating a deposit for an agent. A third dialog opens when an order is selected
 * and allows a manual approve or reject. Every action runs as a coroutine in the screen's scope
 * and passes the repository, the context and, where needed, the dialog state to a task function.
 * Amounts are kept as Long millionths of a USDT and converted to and from decimal text only at the
 * edges.
 */
package com.example.deposit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.AgentManagementRepository
import com.example.SearchField
import com.example.deposit.`ComposableSingletons$DepositUIKt` as DepositUI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The admin's TRON deposits: orders, deposit addresses and the audit trail, with instant deposits,
 * manual review and a chain re-scan.
 */
@Composable
fun AdminTronDepositScreen(adminUser: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered, so recomposition reuses one repository instead of building a new one each time.
    val repository = remember { DepositRepository(context) }
    // The flows are wrapped in remember, so the same Flow keeps being collected across
    // recompositions. Calling the getter inline would restart collection on every pass.
    val orders by remember { repository.getAllOrders() }.collectAsState(initial = emptyList())
    val addresses by remember { repository.getAllAddresses() }.collectAsState(initial = emptyList())
    val auditLogs by remember { repository.getRecentAuditLogs() }.collectAsState(initial = emptyList())
    // 0 shows orders, 1 shows addresses, and any other value shows the audit log. This order must
    // match the tab titles below.
    val selectedTab = remember { mutableStateOf(0) }
    val orderSearch = remember { mutableStateOf("") }
    val addressSearch = remember { mutableStateOf("") }
    // A non-null value opens the detail dialog for that order. Setting it to null closes the
    // dialog.
    val selectedOrderForDetail = remember { mutableStateOf<PaymentOrder?>(null) }
    val showAssignDialog = remember { mutableStateOf(false) }
    val showSimulateDialog = remember { mutableStateOf(false) }
    // Set just before the create-deposit dialog opens. The filled button sets true and the
    // outlined one sets false, and the dialog passes the value on to adminTronCreateDepositTask.
    val shouldAutoConfirm = remember { mutableStateOf(true) }
    // The dialog inputs live as long as the screen. They are not cleared on close, so reopening a
    // dialog shows the last values typed.
    val agentIdInput = remember { mutableStateOf("") }
    val tronAddressInput = remember { mutableStateOf("") }
    val amountInput = remember { mutableStateOf("") }

    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Button(
                onClick = { shouldAutoConfirm.value = true; showSimulateDialog.value = true },
                modifier = Modifier.weight(1f),
                content = DepositUI.instantDepositButtonContent
            )
            OutlinedButton(
                onClick = { shouldAutoConfirm.value = false; showSimulateDialog.value = true },
                modifier = Modifier.weight(1f),
                content = DepositUI.bankDepositOrderButtonLabel
            )
        }
        // Runs reconcilePendingDeposits in the screen's scope. The lists refresh only through
        // their flows.
        OutlinedButton(onClick = { scope.launch { repository.reconcilePendingDeposits() } }, content = DepositUI.recheckNowButtonContent)
        TabRow(selectedTabIndex = selectedTab.value, containerColor = Color(0xFF0F172A), contentColor = Color.White) {
            // Tab titles are listed in the same index order that the when below relies on.
            listOf("الطلبات", "العناوين", "التدقيق").forEachIndexed { index, title ->
                Tab(selected = selectedTab.value == index, onClick = { selectedTab.value = index }, text = { Text(title, fontSize = 12.sp) })
            }
        }
        when (selectedTab.value) {
            0 -> {
                SearchField(orderSearch, DepositUI.orderSearchPlaceholder, DepositUI.orderSearchIcon, DepositUI.orderSearchClearIcon)
                // A blank query matches every order, since any string contains "". The amount is
                // matched as formatted text, so 12.5 USDT is found by "12.5", and a null txHash
                // never matches.
                val query = orderSearch.value.trim()
                val shownOrders = orders.filter { order ->
                    listOf(order.agentId, order.depositAddress, order.txHash ?: "", order.id, formatUsdt(order.requestedAmount))
                        .any { it.contains(query, ignoreCase = true) }
                }
                // Builds one row renderer for the filtered list, with one callback that opens the
                // detail dialog and one that confirms the order directly.
                val rowContent = OrdersTabItemContent(
                    shownOrders,
                    { selectedOrderForDetail.value = it },
                    { order -> scope.launch { confirmDepositDirectly(repository, order, context) } }
                )
                LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Items are given by count. rowContent reads by index, so it must index the
                    // same shownOrders list.
                    items(shownOrders.size) { index -> rowContent(this, index) }
                }
            }
            1 -> {
                Button(
                    onClick = { showAssignDialog.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = accentBlue),
                    content = DepositUI.assignAddressButtonContent
                )
                SearchField(addressSearch, DepositUI.addressSearchPlaceholder, DepositUI.addressSearchIcon, DepositUI.addressSearchClearIcon)
                // An extra assign shortcut appears only when no address exists at all.
                if (addresses.isEmpty()) {
                    TextButton(onClick = { showAssignDialog.value = true }, content = DepositUI.assignAddressNowButtonLabel)
                }
                val query = addressSearch.value.trim()
                val shownAddresses = addresses.filter { addr ->
                    val agentName = AgentManagementRepository.agents.find { it.id == addr.agentId }?.name ?: ""
                    listOf(agentName, addr.agentId, addr.tronAddress).any { it.contains(query, ignoreCase = true) }
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Keyed by address id, so row state follows the address when the filtered list
                    // changes.
                    items(shownAddresses, key = { it.id }) { addr ->
                        TronAddressRow(
                            addr,
                            onActivate = { scope.launch { activateTronAddress(repository, addr.id, adminUser, context) } },
                            onDeactivate = { scope.launch { deactivateTronAddress(repository, addr.id, adminUser, context) } },
                            onToggle = { scope.launch { toggleTronAddressStatus(repository, addr, adminUser, context) } },
                            onDeposit = {
                                agentIdInput.value = addr.agentId
                                shouldAutoConfirm.value = true
                                showSimulateDialog.value = true
                            }
                        )
                    }
                }
            }
            else -> {
                // US locale keeps digits and separators fixed whatever the device language.
                // remember avoids building a formatter on every pass.
                val timeFormat = remember { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US) }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(auditLogs, key = { it.id }) { log ->
                        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = surfaceDark)) {
                            Column(modifier = Modifier.padding(10.dp)) {
                                Text(log.action, color = accentBlue, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                Text(log.details, color = textLight, fontSize = 12.sp)
                                Text("${log.actor} • ${timeFormat.format(Date(log.timestamp))}", color = textMuted, fontSize = 11.sp)
                            }
                        }
                    }
                }
            }
        }
    }

    if (showAssignDialog.value) {
        // Closes on outside tap or Cancel. The typed agent id and address stay in their states.
        AlertDialog(
            onDismissRequest = { showAssignDialog.value = false },
            title = { Text("تعيين عنوان إيداع TRON") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(agentIdInput.value, { agentIdInput.value = it }, label = DepositUI.agentIdLabel, singleLine = true)
                    OutlinedTextField(tronAddressInput.value, { tronAddressInput.value = it }, label = DepositUI.tronAddressLabel, singleLine = true)
                    TextButton(
                        onClick = { tronAddressInput.value = TronAddressValidator.generateValidSampleAddress() },
                        content = DepositUI.generateAddressButtonContent
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            // Receives the dialog flag, so the task can decide whether the dialog
                            // closes.
                            assignTronAddressToAgent(repository, agentIdInput.value, tronAddressInput.value, adminUser, context, showAssignDialog)
                        }
                    },
                    content = DepositUI.saveAndActivateButtonLabel
                )
            },
            dismissButton = { TextButton(onClick = { showAssignDialog.value = false }, content = DepositUI.assignDialogCancelLabel) }
        )
    }

    if (showSimulateDialog.value) {
        AlertDialog(
            onDismissRequest = { showSimulateDialog.value = false },
            title = { Text("إيداع لوكيل") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    val agents = AgentManagementRepository.agents
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Lists the agents by index, with keys and content types taken from the
                        // same agents list. Each chip receives agentIdInput.
                        items(
                            agents.size,
                            key = SimulateDepositKey({ it.id }, agents),
                            contentType = SimulateDepositContentType(SimulateDepositNullContentType, agents)
                        ) { index -> SimulateDepositItemContent(agents, agentIdInput)(this, index) }
                    }
                    OutlinedTextField(agentIdInput.value, { agentIdInput.value = it }, label = DepositUI.agentIdLabel, singleLine = true)
                    OutlinedTextField(
                        amountInput.value,
                        { amountInput.value = it },
                        label = DepositUI.depositAmountLabel,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            adminTronCreateDepositTask(
                                repository, agentIdInput.value, amountInput.value.toDoubleOrNull() ?: 0.0,
                                shouldAutoConfirm.value, context, showSimulateDialog
                            )
                        }
                    },
                    content = DepositUI.executeDepositButtonLabel
                )
            },
            dismissButton = { TextButton(onClick = { showSimulateDialog.value = false }, content = DepositUI.simulateDialogCancelLabel) }
        )
    }

    selectedOrderForDetail.value?.let { order ->
        val reviewAmount = remember(order.id) { mutableStateOf((order.requestedAmount / 1_000_000.0).toString()) }
        val reviewNote = remember(order.id) { mutableStateOf("") }
        // The DAO settles no order that is already confirmed, so those get no review buttons.
        val reviewable = order.status != "CONFIRMED" && order.status != "OVERPAID"
        AlertDialog(
            onDismissRequest = { selectedOrderForDetail.value = null },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("تفاصيل طلب الإيداع", modifier = Modifier.weight(1f))
                    IconButton(onClick = { selectedOrderForDetail.value = null }, content = DepositUI.closeDetailIcon)
                }
            },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    listOf(
                        "المعرف" to order.id,
                        "الوكيل" to order.agentId,
                        "العنوان" to order.depositAddress,
                        "المبلغ المطلوب" to "${formatUsdt(order.requestedAmount)} USDT",
                        "المبلغ المستلم" to "${formatUsdt(order.receivedAmount)} USDT",
                        "الحالة" to order.status,
                        "TXID" to (order.txHash ?: "-"),
                        "السبب" to (order.failureReason ?: "-")
                    ).forEach { (label, value) -> Text("$label: $value", fontSize = 12.sp) }
                    if (reviewable) {
                        OutlinedTextField(
                            reviewAmount.value,
                            { reviewAmount.value = it },
                            label = DepositUI.reviewAmountLabel,
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                        )
                        OutlinedTextField(reviewNote.value, { reviewNote.value = it }, label = DepositUI.reviewNoteLabel)
                    }
                }
            },
            confirmButton = if (reviewable) {
                {
                    Button(
                        onClick = {
                            val amount = ((reviewAmount.value.toDoubleOrNull() ?: 0.0) * 1_000_000.0).toLong()
                            scope.launch {
                                // Receives the selection state, so the task can close the dialog
                                // by clearing it.
                                resolveManualReview(repository, adminUser, "APPROVE", amount, reviewNote.value, context, selectedOrderForDetail)
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = primaryGreen),
                        content = DepositUI.approveAndCreditButtonLabel
                    )
                }
            } else DepositUI.emptyConfirmButton,
            dismissButton = if (reviewable) {
                {
                    Button(
                        onClick = {
                            scope.launch {
                                // A rejection always sends an amount of 0, whatever is typed in
                                // the amount field.
                                resolveManualReview(repository, adminUser, "REJECT", 0L, reviewNote.value, context, selectedOrderForDetail)
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444)),
                        content = DepositUI.rejectButtonLabel
                    )
                }
            } else null
        )
    }
}

/** One payment order in the orders tab; pending orders offer an instant confirmation. */
@Composable
fun AdminOrderRow(order: PaymentOrder, onClick: () -> Unit, onFastConfirm: () -> Unit) {
    // Tapping anywhere on the card calls onClick, which on this screen opens the detail dialog.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = surfaceDark)
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(order.agentId, color = textLight, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(order.status, color = warningAmber, fontSize = 11.sp)
            }
            Text("${formatUsdt(order.requestedAmount)} USDT", color = accentBlue, fontWeight = FontWeight.Bold)
            Text(order.depositAddress, color = textMuted, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
            // confirmPaymentTransaction settles only orders that are still pending.
            if (order.status == "WAITING_PAYMENT" || order.status == "VERIFYING") {
                TextButton(onClick = onFastConfirm, content = DepositUI.fastConfirmButtonContent)
            }
        }
    }
}

/**
 * Shows one agent address with its status, an on/off switch, exactly one of activate or
 * deactivate, and a deposit shortcut.
 */
@Composable
private fun TronAddressRow(
    addr: AgentDepositAddress,
    onActivate: () -> Unit,
    onDeactivate: () -> Unit,
    onToggle: () -> Unit,
    onDeposit: () -> Unit
) {
    // Only the exact status "ACTIVE" counts as active. Any other value shows the inactive
    // controls.
    val isActive = addr.status == "ACTIVE"
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = surfaceDark)) {
        Column(modifier = Modifier.padding(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(shape = RoundedCornerShape(4.dp), color = accentBlue.copy(alpha = 0.15f), content = DepositUI.trc20Badge)
                Spacer(modifier = Modifier.width(8.dp))
                Text(addr.agentId, color = textLight, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(addr.status, color = if (isActive) primaryGreen else textMuted, fontSize = 11.sp)
                // The new checked value is ignored. onToggle runs, and the switch position changes
                // only when addr.status changes in the repository.
                Switch(checked = isActive, onCheckedChange = { onToggle() })
            }
            Text(addr.tronAddress, color = textMuted, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (isActive) {
                    Button(
                        onClick = onDeactivate,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444)),
                        content = DepositUI.deactivateButtonLabel
                    )
                } else {
                    Button(
                        onClick = onActivate,
                        colors = ButtonDefaults.buttonColors(containerColor = primaryGreen),
                        content = DepositUI.activateButtonLabel
                    )
                }
                TextButton(onClick = onDeposit, content = DepositUI.depositToAddressButtonContent)
            }
        }
    }
}
