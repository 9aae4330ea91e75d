/*
 * Renders the parts of an agent card from one AgentProfile and, for the deposit and work-wallet
 * sections, from MutableState holders that the caller owns and shares with its dialogs. None of
 * the buttons here moves money. Each writes the agent into selectedAgentForAction, resets or
 * prefills the input holders, and only then sets a show flag to true, so whatever reads that flag
 * already sees the right agent and fresh inputs. usdLabel is the money format used by these pieces
 * and by the desk screens.
 */
package com.example

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.SystemWallet
import java.util.Locale

/**
 * The pieces of the agent card (AgentCardContent): the tag beside the name, the balance badges,
 * the capital bar, the deposit and work-wallet sections and the labels of the action row.
 */
@Composable
fun AgentNameChip(agent: AgentProfile) {
    // Both the text and its color switch on isTrafficActive, so the chip reads the location, a
    // bullet, then the active or stopped traffic wording.
    Text(
        text = "${agent.location} • ${if (agent.isTrafficActive) "المرور نشط" else "المرور متوقف"}",
        color = if (agent.isTrafficActive) Color(0xFF34D399) else Color(0xFFF87171),
        fontSize = 10.sp,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}

@Composable
fun PositiveBalanceLabel() {
    Text("رصيد متاح", color = Color(0xFF34D399), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
}

@Composable
fun NegativeBalanceLabel() {
    Text("بدون رصيد", color = Color(0xFFF87171), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
}

/**
 * Locale.US keeps the decimal point and thousands comma independent of the device locale, always
 * with two decimals: 1234.5 gives "$1,234.50" and -5.0 gives "$-5.00", with the minus after the
 * dollar sign.
 */
internal fun usdLabel(amount: Double): String = "$" + String.format(Locale.US, "%,.2f", amount)

@Composable
fun AgentProgressBar(progressPercent: Float, agent: AgentProfile) {
    // progressPercent is a fraction, not a percentage: the indicator takes it as is, and it is
    // multiplied by 100 only for the text.
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // The fraction is passed in rather than computed from these two figures, so the bar
            // and this text agree only when the caller derives it from them.
            Text("رأس المال التشغيلي: ${usdLabel(agent.currentWorkingBalance)} / ${usdLabel(agent.assignedTargetCapital)}", color = Color(0xFFCBD5E1), fontSize = 11.sp)
            // toInt truncates, so 0.756 shows as 75% and 0.999 shows as 99%.
            Text("${(progressPercent * 100).toInt()}%", color = Color(0xFF38BDF8), fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        LinearProgressIndicator(progress = { progressPercent }, modifier = Modifier.fillMaxWidth(), color = Color(0xFF10B981), trackColor = Color(0xFF1E293B))
        Text("إجمالي الإيداعات: ${usdLabel(agent.totalDepositedUsd)}", color = Color(0xFF64748B), fontSize = 10.sp)
    }
}

@Composable
fun AgentDepositSection(
    agent: AgentProfile,
    context: Context,
    selectedAgentForAction: MutableState<AgentProfile?>,
    depositAmountInput: MutableState<String>,
    depositTxHashInput: MutableState<String>,
    showDepositToAgentDialog: MutableState<Boolean>,
    editDepositAddress: MutableState<String>,
    editDepositNetwork: MutableState<String>,
    editDepositQrData: MutableState<String>,
    showDepositConfigDialog: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("محفظة الإيداع: ${agent.depositWalletName}", color = Color(0xFF10B981), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text("${agent.network} • ${agent.assignedDepositAddress}", color = Color(0xFFCBD5E1), fontSize = 10.sp, fontFamily = FontFamily.Monospace)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Clears the amount and TX hash holders before opening, so the dialog never starts
            // with what was typed for a previous agent.
            Button(
                onClick = {
                    selectedAgentForAction.value = agent
                    depositAmountInput.value = ""
                    depositTxHashInput.value = ""
                    showDepositToAgentDialog.value = true
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
            ) { Text("إيداع للوكيل", fontSize = 11.sp) }
            // Unlike the deposit button, this prefills the edit holders with the agent's stored
            // address, network and QR data, so the config dialog opens on the current values.
            OutlinedButton(onClick = {
                selectedAgentForAction.value = agent
                editDepositAddress.value = agent.assignedDepositAddress
                editDepositNetwork.value = agent.network
                editDepositQrData.value = agent.depositQrData
                showDepositConfigDialog.value = true
            }) { Text("عنوان الإيداع", fontSize = 11.sp) }
            // Copies only the address, under the clip label "deposit_address", and confirms with a
            // short toast; no shared state is touched.
            TextButton(onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("deposit_address", agent.assignedDepositAddress))
                Toast.makeText(context, "تم نسخ عنوان الإيداع", Toast.LENGTH_SHORT).show()
            }) { Text("نسخ", fontSize = 11.sp) }
        }
    }
}

@Composable
fun AgentWalletSection(
    assignedWallets: List<SystemWallet>,
    agent: AgentProfile,
    systemWallets: State<List<SystemWallet>>,
    selectedAgentForAction: MutableState<AgentProfile?>,
    showAssignWorkWalletsDialog: MutableState<Boolean>,
    transferFromWalletId: MutableState<String>,
    transferToWalletId: MutableState<String>,
    transferAmountInput: MutableState<String>,
    showInterWalletTransferDialog: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The heading counts the wallets passed in, then lists each one with its balance through
        // usdLabel.
        Text("محافظ العمل (${assignedWallets.size})", color = Color(0xFF38BDF8), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        assignedWallets.forEach { wallet ->
            Text("${wallet.name}: ${usdLabel(wallet.balanceUsd)}", color = Color(0xFFCBD5E1), fontSize = 11.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only selects the agent and raises the assignment flag; nothing is prefilled for that
            // dialog.
            OutlinedButton(onClick = {
                selectedAgentForAction.value = agent
                showAssignWorkWalletsDialog.value = true
            }) { Text("تعيين المحافظ", fontSize = 11.sp) }
            Button(
                onClick = remember(agent) { OpenInterWalletTransferAction(agent, selectedAgentForAction, systemWallets, transferFromWalletId, transferToWalletId, transferAmountInput, showInterWalletTransferDialog) },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0284C7)),
                content = com.example.deposit.`ComposableSingletons$DepositUIKt`.walletTransferButtonContent
            )
        }
    }
}

/**
 * The remaining labels are fixed texts for the card's action row, differing only in wording and
 * color.
 */
@Composable
fun EditAgentLabel() {
    Text("تعديل", color = Color(0xFF38BDF8), fontSize = 11.sp)
}

@Composable
fun AgentLogsLabel() {
    Text("السجل", color = Color(0xFF94A3B8), fontSize = 11.sp)
}

@Composable
fun ChangePasswordLabel() {
    Text("كلمة المرور", color = Color(0xFFFBBF24), fontSize = 11.sp)
}

@Composable
fun AdjustInsuranceLabel() {
    Text("التأمين", color = Color(0xFF10B981), fontSize = 11.sp)
}
