/*
 * Builds the agent's deposit screen in Compose from two repository flows: the agent's active
 * address and the agent's orders. With no address, only the balance card and a notice are shown.
 * With an address but no pending order, the agent enters or picks an amount and creates a payment
 * order. Once the orders flow holds a WAITING_PAYMENT or VERIFYING order, a card for that order
 * replaces the form. The card offers verify, confirm and cancel actions, which run as coroutines.
 * A shared isCheckingNow flag disables verify and confirm while one of them is running. A
 * wallet-transfer dialog between the agent's work wallets sits alongside.
 */
package com.example.deposit

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import com.example.InterWalletTransferDialog
import com.example.deposit.`ComposableSingletons$DepositUIKt` as DepositUI
import kotlinx.coroutines.launch

/**
 * The agent's USDT (TRC-20) deposit: the agency balance, the assigned address, a payment order and
 * its verification against the chain.
 */
@Composable
fun AgentDepositScreen(agentId: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = remember { DepositRepository(context) }
    // Keyed by agentId, so switching agents builds and collects new flows. The initial null shows
    // the no-address notice until the first emission.
    val address by remember(agentId) { repository.getActiveAddressForAgent(agentId) }.collectAsState(initial = null)
    val orders by remember(agentId) { repository.getOrdersForAgent(agentId) }.collectAsState(initial = emptyList())
    // The newest order still waiting for its transfer.
    val activeOrder = orders.firstOrNull { it.status == "WAITING_PAYMENT" || it.status == "VERIFYING" }
    val depositInputAmount = remember { mutableStateOf("") }
    // Passed to the simulate and verify tasks. While it is true, their buttons are disabled.
    val isCheckingNow = remember { mutableStateOf(false) }
    val showTransferDialog = remember { mutableStateOf(false) }
    val transferFromWalletId = remember { mutableStateOf("") }
    val transferToWalletId = remember { mutableStateOf("") }
    val transferAmountInput = remember { mutableStateOf("") }

    // Composed outside the column. It is given the agent's work-wallet ids and closes by resetting
    // its own flag.
    if (showTransferDialog.value) {
        InterWalletTransferDialog(
            transferFromWalletId, transferToWalletId, transferAmountInput,
            AgentManagementRepository.getAgent(agentId).assignedWorkWalletIds
        ) { showTransferDialog.value = false }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF060911)).verticalScroll(rememberScrollState()).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Card(modifier = Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = surfaceDark)) {
                DepositUI.agencyBalanceSummary()
            }
            Spacer(modifier = Modifier.width(8.dp))
            Button(
                onClick = {
                    // The transfer runs between the agent's linked work wallets.
                    val walletIds = AgentManagementRepository.getAgent(agentId).assignedWorkWalletIds
                    transferFromWalletId.value = walletIds.getOrElse(0) { "" }
                    transferToWalletId.value = walletIds.getOrElse(1) { "" }
                    showTransferDialog.value = true
                },
                colors = ButtonDefaults.buttonColors(containerColor = accentBlue),
                content = DepositUI.walletTransferButtonContent
            )
        }
        val depositAddress = address
        if (depositAddress == null) {
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = surfaceDark)) {
                DepositUI.noDepositAddressNotice()
            }
            // Ends the column here, so no order form or order card appears without an address.
            return@Column
        }
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = surfaceDark)) {
            Column(modifier = Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(shape = RoundedCornerShape(4.dp), color = accentBlue.copy(alpha = 0.15f), content = DepositUI.trc20Badge)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("عنوان الإيداع المخصص", color = textMuted, fontSize = 12.sp)
                }
                Text(depositAddress.tronAddress, color = textLight, fontFamily = FontFamily.Monospace, fontSize = 13.sp)
            }
        }
        Surface(shape = RoundedCornerShape(8.dp), color = warningAmber.copy(alpha = 0.1f), content = DepositUI.trc20OnlyWarning)
        Surface(shape = RoundedCornerShape(8.dp), color = primaryGreen.copy(alpha = 0.1f), content = DepositUI.autoVerificationBanner)
        Surface(shape = RoundedCornerShape(8.dp), color = surfaceDark, content = DepositUI.onChainVerificationNotice)

        val order = activeOrder
        if (order == null) {
            // Shown only while no order is pending, so the agent handles one pending order at a
            // time.
            OutlinedTextField(
                value = depositInputAmount.value,
                onValueChange = { depositInputAmount.value = it },
                label = DepositUI.requestedAmountLabel,
                trailingIcon = DepositUI.usdtUnitLabel,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf(100.0, 500.0, 1000.0).forEach { preset ->
                    Surface(
                        modifier = Modifier.clickable(onClick = PresetAmountClick(preset, depositInputAmount)),
                        shape = RoundedCornerShape(8.dp),
                        color = surfaceDark
                    ) { PresetAmountLabel(preset, depositInputAmount) }
                }
            }
            Button(
                onClick = {
                    scope.launch {
                        // Unparseable input is sent as 0.0. A failure shows its message in a
                        // toast, or a fixed fallback text when the message is null.
                        repository.createPaymentOrder(agentId, depositInputAmount.value.toDoubleOrNull() ?: 0.0).onFailure {
                            Toast.makeText(context, it.message ?: "خطأ في إنشاء الطلب", Toast.LENGTH_LONG).show()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = accentBlue),
                content = DepositUI.createOrderButtonContent
            )
        } else {
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = surfaceDark)) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${formatUsdt(order.requestedAmount)} USDT", color = accentBlue, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(order.status, color = warningAmber, fontSize = 12.sp)
                    // Each lambda ends in Unit, because launch returns a Job and onClick expects a
                    // () -> Unit.
                    val simulate = { scope.launch { agentDepositSimulateTask(repository, order, context, isCheckingNow) }; Unit }
                    val verify = { scope.launch { agentDepositVerifyTask(repository, order, context, isCheckingNow) }; Unit }
                    val cancel = { scope.launch { agentDepositCancelTask(repository, order, context) }; Unit }
                    val greenButton = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                    if (order.status == "WAITING_PAYMENT") {
                        Button(onClick = verify, enabled = !isCheckingNow.value, modifier = Modifier.fillMaxWidth()) {
                            Text("لقد قمت بالدفع", fontWeight = FontWeight.Bold)
                        }
                        Button(onClick = simulate, enabled = !isCheckingNow.value, colors = greenButton, content = DepositUI.confirmReceiptButtonContent)
                        // Cancel ignores isCheckingNow and stays enabled while a check runs.
                        TextButton(onClick = cancel, content = DepositUI.cancelDepositOrderButtonLabel)
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Button(onClick = simulate, enabled = !isCheckingNow.value, colors = greenButton, content = DepositUI.confirmReceiptButtonContent)
                            TextButton(onClick = verify, enabled = !isCheckingNow.value, content = DepositUI.recheckNowButtonContent)
                            TextButton(onClick = cancel, content = DepositUI.cancelOrderButtonLabel)
                        }
                    }
                }
            }
        }
    }
}
