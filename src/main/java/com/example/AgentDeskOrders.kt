/*
 * Builds the agent's orders desk as one LazyColumn followed by dialogs, all driven by state
 * remembered in AgentOrdersSection. The pending orders are read from OrderDisputeRepository on
 * each composition and split by type, and the tab index picks which list the rows show. Buttons
 * and row actions only set a holder (an order to confirm, reject, share or dispute, or a show
 * flag). Each non-null holder makes its dialog appear after the list, and each dialog clears its
 * own holder when it closes. Confirming a deposit or withdrawal hands the repository a callback
 * that fills a notice holder, which then opens the completion notice. DeskDialog, ChoiceChips and
 * DeskCard are the shared dialog frame, chip picker and card, used here and by the desk panels.
 */
package com.example

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.SystemWalletRepository
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The orders desk: the agency balance against the liquidity thresholds, quick actions, work mode,
 * order alerts, the simulators, and the open deposits and withdrawals with their dialogs.
 */
@Composable
internal fun AgentOrdersSection(agentId: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val toggles = AgentManagementRepository.featureToggleConfig
    // 0 shows deposits and 1 shows withdrawals; both the tab row and the list read this index.
    val selectedMainTab = remember { mutableIntStateOf(0) }
    val workMode = remember { mutableStateOf(AgentWorkMode.INSTANT_FLOW) }
    val showCalculator = remember { mutableStateOf(false) }
    val showRecharge = remember { mutableStateOf(false) }
    val showTransfer = remember { mutableStateOf(false) }
    val transferFrom = remember { mutableStateOf("") }
    val transferTo = remember { mutableStateOf("") }
    val transferAmount = remember { mutableStateOf("") }
    val systemWallets = SystemWalletRepository.wallets.collectAsState()
    // A non-null value in any of these six holders opens the matching dialog after the list, and
    // setting it back to null closes it; at most one order of each kind is held at a time.
    val orderToConfirmDeposit = remember { mutableStateOf<DepositWithdrawalOrder?>(null) }
    val orderToRejectDeposit = remember { mutableStateOf<DepositWithdrawalOrder?>(null) }
    val orderToConfirmWithdrawal = remember { mutableStateOf<DepositWithdrawalOrder?>(null) }
    val orderToRejectWithdrawal = remember { mutableStateOf<DepositWithdrawalOrder?>(null) }
    val orderToShareInChat = remember { mutableStateOf<DepositWithdrawalOrder?>(null) }
    val orderToDispute = remember { mutableStateOf<DepositWithdrawalOrder?>(null) }
    // These are filled only by the repository's completion callbacks, not by the user; a non-null
    // value shows the completion notice.
    val depositNotice = remember { mutableStateOf<CompletedDepositNoticeData?>(null) }
    val withdrawalNotice = remember { mutableStateOf<CompletedWithdrawalNoticeData?>(null) }

    // Read straight from the repository on every composition; the tab counts are the sizes of the
    // two filtered lists.
    val pending = OrderDisputeRepository.getPendingOperations(agentId)
    val deposits = pending.filter { it.type == OrderType.DEPOSIT }
    val withdrawals = pending.filter { it.type == OrderType.WITHDRAWAL }
    val list = if (selectedMainTab.intValue == 0) deposits else withdrawals
    // The row renderer gets the current list, the tab index and all six order holders, so a row's
    // actions can open any of the dialogs below with no further wiring.
    val rowContent = OrderItemContent(
        list, selectedMainTab, orderToConfirmDeposit, orderToRejectDeposit, orderToConfirmWithdrawal,
        orderToRejectWithdrawal, orderToShareInChat, orderToDispute
    )

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        contentPadding = PaddingValues(12.dp)
    ) {
        // The liquidity card starts a recharge only through this callback, which raises
        // showRecharge.
        item { LiquidityCard(agentId) { showRecharge.value = true } }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The transfer button exists only while the toggle allows it. On tap, the handler
                // is built and invoked at once with a fresh holder as its selected-agent state, so
                // only the transfer holders and showTransfer carry over.
                if (toggles.enableTransfer) {
                    // From the agent's first work wallet to another system wallet, amount 1000.
                    Button(onClick = {
                        OpenInterWalletTransferAction(
                            AgentManagementRepository.getAgent(agentId), mutableStateOf<AgentProfile?>(null), systemWallets,
                            transferFrom, transferTo, transferAmount, showTransfer
                        )()
                    }, content = walletTransferButtonContent)
                }
                Button(onClick = { showCalculator.value = true }, content = commissionCalculatorButtonContent)
            }
            // Copies the address of the wallet AgentWalletRepository reports as active at the
            // moment of the tap.
            TextButton(onClick = {
                clipboard.setText(AnnotatedString(AgentWalletRepository.getActiveWallet().address))
                Toast.makeText(context, "تم نسخ عنوان عقدة الاستقبال", Toast.LENGTH_SHORT).show()
            }, content = copyReceivingNodeAddressContent)
        }
        item {
            DeskCard("وضع العمل") {
                // Work mode is local state: it is kept only in this composition, and here it only
                // changes the subtext shown below the chips.
                ChoiceChips(AgentWorkMode.entries, workMode.value, { it.arabicLabel }) { workMode.value = it }
                Text(workMode.value.subtext, color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
        }
        item { AlertSettingsCard() }
        // The simulator row is added to the list only while auto order generation is enabled.
        if (toggles.enableAutoOrderGeneration) item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The simulators end with a toast, so they run on the composition's main-thread scope.
                OutlinedButton(onClick = { scope.launch { simulateDepositOrders(context) } }) { Text("محاكاة طلبات دفعية", fontSize = 11.sp) }
                OutlinedButton(onClick = { scope.launch { simulateMixedOrders(context) } }) { Text("محاكاة طلبات متنوعة", fontSize = 11.sp) }
            }
        }
        item {
            TabRow(selectedTabIndex = selectedMainTab.intValue, containerColor = Color(0xFF0F172A), contentColor = Color.White) {
                Tab(selected = selectedMainTab.intValue == 0, onClick = { selectedMainTab.intValue = 0 }, text = { Text("الإيداعات (${deposits.size})") })
                Tab(selected = selectedMainTab.intValue == 1, onClick = { selectedMainTab.intValue = 1 }, text = { Text("السحوبات (${withdrawals.size})") })
            }
        }
        // An empty list adds this placeholder, and items(0) below then adds nothing.
        if (list.isEmpty()) item { Text("لا توجد طلبات معلقة", color = Color(0xFF94A3B8), modifier = Modifier.padding(8.dp)) }
        items(list.size) { i -> rowContent(this, i) }
    }

    // The dialogs sit after the LazyColumn, so they are composed outside the list; each one closes
    // by resetting its own flag or holder.
    if (showCalculator.value) CommissionCalculatorDialog { showCalculator.value = false }
    if (showRecharge.value) RechargeDialog(agentId) { showRecharge.value = false }
    if (showTransfer.value) {
        // The transfer dialog is limited to the agent's assigned work wallet ids, read from the
        // repository each time it composes.
        InterWalletTransferDialog(transferFrom, transferTo, transferAmount, AgentManagementRepository.getAgent(agentId).assignedWorkWalletIds) { showTransfer.value = false }
    }
    orderToConfirmDeposit.value?.let { order ->
        val amount = remember(order) { mutableStateOf(String.format(Locale.US, "%.2f", order.amountDollars)) }
        DeskDialog("تأكيد استلام الإيداع #${order.id}", "تأكيد الإيداع", onDismiss = { orderToConfirmDeposit.value = null }, onConfirm = {
            val ok = OrderDisputeRepository.processAndConfirmDeposit(order.id, amount.value.toDoubleOrNull(), agentId) { w, a, c, b ->
                depositNotice.value = CompletedDepositNoticeData(w, a, c, b)
            }
            if (!ok) Toast.makeText(context, "تعذر تأكيد الإيداع", Toast.LENGTH_SHORT).show()
            orderToConfirmDeposit.value = null
        }) {
            Text("${order.clientName} · ${usdLabel(order.amountDollars)}")
            FormTextField(amount, "المبلغ المستلم فعلياً (USD)", keyboardType = KeyboardType.Decimal)
        }
    }
    orderToConfirmWithdrawal.value?.let { order ->
        val walletId = remember(order) { mutableStateOf(AgentWalletRepository.wallets.firstOrNull { it.isActiveForReceiving }?.id ?: "") }
        val txHash = remember(order) { mutableStateOf("") }
        DeskDialog("تنفيذ السحب #${order.id}", "تأكيد السحب", onDismiss = { orderToConfirmWithdrawal.value = null }, onConfirm = {
            val ok = OrderDisputeRepository.processAndConfirmWithdrawal(order.id, walletId.value, txHash.value.trim(), agentId) { w, a, c, b ->
                withdrawalNotice.value = CompletedWithdrawalNoticeData(w, a, c, b)
            }
            if (!ok) Toast.makeText(context, "تعذر تأكيد السحب: رصيد المحفظة غير كافٍ", Toast.LENGTH_SHORT).show()
            orderToConfirmWithdrawal.value = null
        }) {
            Text("${usdLabel(order.amountDollars)} إلى ${order.paymentAddress}")
            Text("محفظة الإرسال", color = Color(0xFF94A3B8), fontSize = 12.sp)
            val wallets = AgentWalletRepository.wallets
            // Each chip shows the wallet's name and balance, and the selection is matched by id
            // rather than by wallet object.
            ChoiceChips(wallets, wallets.firstOrNull { it.id == walletId.value }, { "${it.name} (${usdLabel(it.balanceDollars)})" }) { walletId.value = it.id }
            FormTextField(txHash, "هاش معاملة التحويل (TX)")
        }
    }
    // One RejectDialog serves both kinds of order; the boolean picks which repository call runs.
    orderToRejectDeposit.value?.let { order -> RejectDialog(order, agentId, true) { orderToRejectDeposit.value = null } }
    orderToRejectWithdrawal.value?.let { order -> RejectDialog(order, agentId, false) { orderToRejectWithdrawal.value = null } }
    orderToShareInChat.value?.let { order -> ShareOrderDialog(order, agentId) { orderToShareInChat.value = null } }
    orderToDispute.value?.let { order -> DisputeDialog(order, agentId) { orderToDispute.value = null } }
    depositNotice.value?.let { n ->
        NoticeDialog("تم تأكيد الإيداع ✅", { depositNotice.value = null }, "المحفظة: ${n.wallet.name}", "المبلغ: ${usdLabel(n.amount)}",
            "العمولة (1.5%): ${usdLabel(n.commission)}", "رصيد الوكالة المتبقي: ${usdLabel(n.remainingAgencyBal)}")
    }
    withdrawalNotice.value?.let { n ->
        NoticeDialog("تم تنفيذ السحب ✅", { withdrawalNotice.value = null }, "من المحفظة: ${n.wallet.name}", "المبلغ: ${usdLabel(n.amount)}",
            "العمولة: ${usdLabel(n.commission)}", "رصيد الوكالة الجديد: ${usdLabel(n.newAgencyBal)}")
    }
}

/** The agency balance against this agent's target capital, the 70 % / 50 % thresholds and traffic. */
@Composable
private fun LiquidityCard(agentId: String, onRecharge: () -> Unit) {
    val target = AgentManagementRepository.getTargetCapital(agentId)
    val percent = AgentAccountRepository.getBalancePercentage(target)
    val trafficActive = AgentManagementRepository.isTrafficActive(agentId)
    DeskCard("السيولة التشغيلية للوكالة") {
        Text("رصيد الوكالة: ${usdLabel(AgentAccountRepository.agencyBalanceDollars)} من ${usdLabel(target)}", color = Color.White, fontSize = 13.sp)
        // percent is in percent units, so it is divided by 100 and clamped for the bar: 135.0
        // fills the bar and a negative value leaves it empty, while the text shows the unclamped
        // value with one decimal.
        LinearProgressIndicator(progress = { (percent / 100.0).coerceIn(0.0, 1.0).toFloat() }, modifier = Modifier.fillMaxWidth())
        Text("نسبة السيولة: ${String.format(Locale.US, "%.1f", percent)}% · العمولات المكتسبة: ${usdLabel(AgentAccountRepository.earnedCommissionsDollars)}", color = Color(0xFF94A3B8), fontSize = 11.sp)
        // The suspension check comes first, so a balance under both thresholds shows only the
        // suspension line; at or above both, no branch matches and nothing is shown.
        when {
            AgentAccountRepository.isBelowSuspensionThreshold(target) -> Text("🛑 الرصيد أقل من 50% من رأس المال المستهدف", color = Color(0xFFEF4444), fontSize = 12.sp)
            AgentAccountRepository.isBelowWarningThreshold(target) -> Text("⚠️ الرصيد أقل من 70% من رأس المال المستهدف", color = Color(0xFFF59E0B), fontSize = 12.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (trafficActive) "حركة المرور: نشطة ✅" else "حركة المرور: متوقفة 🛑", color = if (trafficActive) Color(0xFF10B981) else Color(0xFFEF4444), fontSize = 12.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = onRecharge) { Text("طلب شحن الرصيد") }
        }
    }
}

@Composable
private fun AlertSettingsCard() {
    val context = LocalContext.current
    DeskCard("تنبيهات الطلبات الجديدة (${OrderAudioAlertManager.totalAlertsTriggered})") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("التنبيه الصوتي", color = Color.White, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // The switches and tone chips write straight into OrderAudioAlertManager's properties
            // with no local copy, so the card always shows that object's current values.
            Switch(checked = OrderAudioAlertManager.isSoundAlertEnabled, onCheckedChange = { OrderAudioAlertManager.isSoundAlertEnabled = it })
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("الاهتزاز", color = Color.White, fontSize = 12.sp, modifier = Modifier.weight(1f))
            Switch(checked = OrderAudioAlertManager.isVibrationEnabled, onCheckedChange = { OrderAudioAlertManager.isVibrationEnabled = it })
        }
        ChoiceChips(AlertToneType.entries, OrderAudioAlertManager.selectedToneType, { it.labelAr }) { OrderAudioAlertManager.selectedToneType = it }
        Text(OrderAudioAlertManager.selectedToneType.descriptionAr, color = Color(0xFF94A3B8), fontSize = 11.sp)
        TextButton(onClick = { OrderAudioAlertManager.testAlert(context) }) { Text("تجربة النغمة") }
    }
}

@Composable
private fun RechargeDialog(agentId: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val amount = remember { mutableStateOf("") }
    val txHash = remember { mutableStateOf("") }
    // Parsed on every recomposition. Confirm stays disabled until the text parses to a number
    // above zero, so onConfirm only runs with a positive value and the 0.0 fallback is never used.
    val value = amount.value.toDoubleOrNull()
    DeskDialog("طلب شحن الرصيد التشغيلي", "إرسال الطلب", onDismiss, confirmEnabled = value != null && value > 0.0, onConfirm = {
        val request = AgentManagementRepository.submitRechargeRequest(agentId, value ?: 0.0, txHash.value.trim())
        Toast.makeText(context, "تم إرسال طلب الشحن ${request.id} بانتظار اعتماد الإدارة", Toast.LENGTH_SHORT).show()
        onDismiss()
    }) {
        Text("العنوان المعتمد: ${AgentManagementRepository.getDepositAddress(agentId)}", fontSize = 11.sp)
        FormTextField(amount, "المبلغ المودع (USD)", keyboardType = KeyboardType.Decimal)
        FormTextField(txHash, "هاش معاملة الإيداع (TX)")
    }
}

@Composable
private fun RejectDialog(order: DepositWithdrawalOrder, agentId: String, isDeposit: Boolean, onDismiss: () -> Unit) {
    // Remembered without a key: clearing the caller's holder removes this dialog from composition,
    // so the next rejection starts with an empty reason.
    val reason = remember { mutableStateOf("") }
    // The reason is trimmed but not checked, so an empty reason is still sent.
    DeskDialog("رفض ${order.type.arabicLabel} #${order.id}", "تأكيد الرفض", onDismiss, onConfirm = {
        if (isDeposit) OrderDisputeRepository.rejectDepositOrder(order.id, reason.value.trim(), agentId)
        else OrderDisputeRepository.rejectWithdrawalOrder(order.id, reason.value.trim(), agentId)
        onDismiss()
    }) { FormTextField(reason, "سبب الرفض") }
}

@Composable
private fun ShareOrderDialog(order: DepositWithdrawalOrder, agentId: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // As in ChatScreen, an agent has at least its own direct channel; both calls may write to the
    // chat repository, so they run outside composition.
    val groups = remember { mutableStateOf(emptyList<ChatGroup>()) }
    val group = remember { mutableStateOf<ChatGroup?>(null) }
    LaunchedEffect(agentId) {
        ChatRepository.ensurePrimaryGroupForAgent(agentId)
        // Notification-only groups are left out of the choices, and the first remaining group is
        // preselected only if none has been picked yet.
        groups.value = ChatRepository.groupsForUser(agentId, UserRole.AGENT).filter { !it.isNotificationOnly }
        if (group.value == null) group.value = groups.value.firstOrNull()
    }
    val note = remember { mutableStateOf("") }
    // Confirm is disabled while no group is chosen, so the two !! reads below run only with a
    // group set.
    DeskDialog("مشاركة الطلب #${order.id} في الدردشة", "إرسال", onDismiss, confirmEnabled = group.value != null, onConfirm = {
        OrderDisputeRepository.shareOrderToChat(order, group.value!!.id, agentId, UserRole.AGENT.name, note.value.trim())
        Toast.makeText(context, "تمت مشاركة الطلب في [${group.value!!.name}]", Toast.LENGTH_SHORT).show()
        onDismiss()
    }) {
        ChoiceChips(groups.value, group.value, { it.name }) { group.value = it }
        FormTextField(note, "ملاحظة")
    }
}

@Composable
private fun DisputeDialog(order: DepositWithdrawalOrder, agentId: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Defaults to the first category in declaration order and to NORMAL priority.
    val category = remember { mutableStateOf(ComplaintCategory.entries.first()) }
    val priority = remember { mutableStateOf(ComplaintPriority.NORMAL) }
    val description = remember { mutableStateOf("") }
    DeskDialog("فتح نزاع على الطلب #${order.id}", "رفع النزاع", onDismiss, onConfirm = {
        val ticket = OrderDisputeRepository.submitComplaint(
            orderId = order.id,
            assignedAgentId = agentId,
            complainantName = agentId,
            complainantRole = UserRole.AGENT.name,
            category = category.value,
            priority = priority.value,
            description = description.value.trim(),
            disputeAmountDollars = order.amountDollars,
            clientPhone = order.clientContact
        )
        Toast.makeText(context, "تم فتح النزاع #${ticket.id}", Toast.LENGTH_SHORT).show()
        onDismiss()
    }) {
        ChoiceChips(ComplaintCategory.entries, category.value, { it.arabicLabel }) { category.value = it }
        ChoiceChips(ComplaintPriority.entries, priority.value, { it.arabicLabel }) { priority.value = it }
        FormTextField(description, "وصف النزاع")
    }
}

@Composable
private fun NoticeDialog(title: String, onDismiss: () -> Unit, vararg lines: String) {
    // Each vararg line becomes one Text in order; the single button and a tap outside both call
    // onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontSize = 15.sp, fontWeight = FontWeight.Bold) },
        text = { Column(verticalArrangement = Arrangement.spacedBy(4.dp)) { lines.forEach { Text(it) } } },
        confirmButton = { Button(onClick = onDismiss, content = noticeDoneLabel) }
    )
}

@Composable
internal fun DeskDialog(
    title: String,
    confirmLabel: String,
    onDismiss: () -> Unit,
    confirmEnabled: Boolean = true,
    onConfirm: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // DeskDialog calls onConfirm and nothing else, so every caller must close the dialog inside
    // onConfirm. Dismissal, the close button and a tap outside all go to onDismiss, and the
    // content column scrolls so long forms still fit.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontSize = 15.sp, fontWeight = FontWeight.Bold) },
        text = { Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp), content = content) },
        confirmButton = { Button(onClick = onConfirm, enabled = confirmEnabled) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss, content = deskCloseLabel) }
    )
}


@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun <T> ChoiceChips(options: List<T>, selected: T?, label: (T) -> String, onSelect: (T) -> Unit) {
    // A chip is selected when its option equals selected, so a null selection, or a value not
    // among the options, highlights none. A tap only reports the option through onSelect, and the
    // caller stores it.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { option ->
            FilterChip(selected = option == selected, onClick = { onSelect(option) }, label = { Text(label(option), fontSize = 11.sp) })
        }
    }
}

@Composable
internal fun DeskCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The shared card frame: a bold title, then the caller's content in a padded column with 6 dp
    // spacing.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0C1322))
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}
