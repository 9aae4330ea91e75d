/*
 * Renders two desk panels and a calculator dialog, each reading repositories directly while it
 * composes. LiquidityNodesSection lists the agent wallets, copies their addresses and exports the
 * agent's operation log through the share sheet. It changes the active receiving wallet only after
 * a confirmation dialog. AnalyticsSection turns completed orders into hourly points through
 * hourlyPoints, draws them as paired bars, and splits wallet balances by network.
 * CommissionCalculatorDialog reads no repository and computes only from the typed amount.
 */
package com.example

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The agent wallets (liquidity nodes): copy an address, make one the active receiving node; the
 * agent's operation log exported as a text audit report through the share sheet.
 */
@Composable
internal fun LiquidityNodesSection(agentId: String) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val walletToActivate = remember { mutableStateOf<AgentWallet?>(null) }
    // A copied list, so the items below index a fixed snapshot taken during this composition.
    val wallets = AgentWalletRepository.wallets.toList()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        contentPadding = PaddingValues(12.dp)
    ) {
        item(content = liquidityNodesIntroCard)
        item {
            TextButton(onClick = {
                val report = AgentOperationLogRepository.search(agentId, "").joinToString("\n") { log ->
                    "${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(log.timestamp))} | ${log.action} | ${log.orderId ?: "-"} | ${log.details}"
                }
                val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, "تقرير التدقيق - $agentId")
                    .putExtra(Intent.EXTRA_TEXT, report.ifEmpty { "لا توجد عمليات مسجلة" })
                context.startActivity(Intent.createChooser(share, null))
            }, content = exportAuditReportLabel)
        }
        items(wallets.size) { i ->
            val wallet = wallets[i]
            DeskCard(wallet.name) {
                Text("${wallet.network} · ${usdLabel(wallet.balanceDollars)}", color = Color(0xFF10B981), fontSize = 13.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(wallet.address, color = Color(0xFF94A3B8), fontSize = 11.sp, fontFamily = FontFamily.Monospace, modifier = Modifier.weight(1f))
                    IconButton(onClick = {
                        clipboard.setText(AnnotatedString(wallet.address))
                        Toast.makeText(context, "تم نسخ العنوان", Toast.LENGTH_SHORT).show()
                    }, content = copyAddressIcon)
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The active wallet shows a badge instead of the activate button, so only
                    // wallets that are not active can be picked for activation.
                    if (wallet.isActiveForReceiving) {
                        Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFF064E3B), content = activeNodeBadge)
                    } else {
                        // Tapping only records the wallet; the actual switch happens in the
                        // confirmation dialog below.
                        TextButton(onClick = { walletToActivate.value = wallet }, content = activateNodeLabel)
                    }
                    Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFF0F172A), content = commissionSlaBadge)
                }
            }
        }
    }
    walletToActivate.value?.let { wallet ->
        AlertDialog(
            onDismissRequest = { walletToActivate.value = null },
            title = activateNodeDialogTitle,
            text = { Text("ستصبح ${wallet.name} عقدة الاستقبال النشطة لمبالغ الإيداعات.") },
            confirmButton = {
                Button(onClick = {
                    AgentWalletRepository.setActiveWallet(wallet.id)
                    walletToActivate.value = null
                }) { Text("تنشيط") }
            },
            dismissButton = { TextButton(onClick = { walletToActivate.value = null }, content = deskCloseLabel) }
        )
    }
}

/**
 * The agent's completed orders by hour (tap a bar for its figures) and the wallets' balances by
 * network.
 */
@Composable
internal fun AnalyticsSection(agentId: String) {
    val points = hourlyPoints(agentId)
    val selectedPoint = remember { mutableStateOf<HourlyVolumePoint?>(null) }
    val wallets = AgentWalletRepository.wallets.toList()
    val total = wallets.sumOf { it.balanceDollars }
    // Wallets are grouped by network, and each group's share is balance / total * 100. For
    // example, 300 on one network and 100 on another give 75% and 25%. With a zero total every
    // share is 0 instead of dividing by zero.
    val allocations = wallets.groupBy { it.network }.map { (network, group) ->
        val balance = group.sumOf { it.balanceDollars }
        NetworkAllocation(
            network, "USDT", balance, if (total > 0.0) (balance / total * 100.0).toFloat() else 0f,
            networkColor(network), (group.firstOrNull { it.isActiveForReceiving } ?: group.first()).address
        )
    }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        DeskCard("حجم العمليات بالساعة") {
            if (points.isEmpty()) {
                Text("لا توجد عمليات مكتملة بعد", color = Color(0xFF94A3B8), fontSize = 12.sp)
            } else {
                // The tallest single bar sets the scale, and coerceAtLeast(1.0) keeps the divisor
                // at least 1 when every amount is zero.
                val max = points.maxOf { maxOf(it.depositDollars, it.withdrawalDollars) }.coerceAtLeast(1.0)
                Canvas(
                    modifier = Modifier.fillMaxWidth().height(140.dp).testTag("hourly_chart")
                        .pointerInput(points) { detectHourlyPointTaps(points, selectedPoint) }
                ) {
                    // Each point gets an equal slot. The deposit bar starts 15% into it and the
                    // withdrawal bar 55%, each 30% wide, growing up from the bottom. With width
                    // 300 and 5 points the slot is 60, so point 1 draws its bars at x 69 and 93,
                    // each 18 wide.
                    val slot = size.width / points.size
                    points.forEachIndexed { i, p ->
                        val dh = (p.depositDollars / max * size.height).toFloat()
                        val wh = (p.withdrawalDollars / max * size.height).toFloat()
                        drawRect(Color(0xFF10B981), Offset(i * slot + slot * 0.15f, size.height - dh), Size(slot * 0.3f, dh))
                        drawRect(Color(0xFFF97316), Offset(i * slot + slot * 0.55f, size.height - wh), Size(slot * 0.3f, wh))
                    }
                }
                // The hour labels form one text line, two spaces apart, drawn separately from the
                // bars.
                Text(points.joinToString("  ") { it.hourLabel }, color = Color(0xFF94A3B8), fontSize = 10.sp)
            }
            // The detail line appears once a bar has been tapped and shows that hour's deposit,
            // withdrawal, net and running total.
            selectedPoint.value?.let { p ->
                Text(
                    "${p.hourLabel} · إيداع ${usdLabel(p.depositDollars)} · سحب ${usdLabel(p.withdrawalDollars)} · صافي ${usdLabel(p.netSettlementDollars)} · تراكمي ${usdLabel(p.cumulativeLiquidityDollars)}",
                    color = Color.White, fontSize = 12.sp
                )
            }
        }
        DeskCard("توزيع السيولة على الشبكات") {
            allocations.forEach { a ->
                Text("${a.networkName} (${a.assetSymbol}) · ${usdLabel(a.balanceDollars)} · ${String.format(Locale.US, "%.1f", a.percentage)}%", color = Color.White, fontSize = 12.sp)
                LinearProgressIndicator(progress = { a.percentage / 100f }, modifier = Modifier.fillMaxWidth(), color = a.themeColor)
                Text(a.nodeAddress, color = Color(0xFF94A3B8), fontSize = 10.sp, fontFamily = FontFamily.Monospace)
            }
        }
    }
}

/** Completed orders of the agent grouped by the hour they were made; net is deposits less withdrawals. */
private fun hourlyPoints(agentId: String): List<HourlyVolumePoint> {
    val hourFormat = SimpleDateFormat("HH:00", Locale.US)
    var cumulative = 0.0
    // Only this agent's completed orders count, with the id matched ignoring case. They are sorted
    // by time before grouping, so the hour groups and the running total follow time order.
    return OrderDisputeRepository.orders
        .filter { it.assignedAgentId.equals(agentId, ignoreCase = true) && it.status == OrderStatus.COMPLETED }
        .sortedBy { it.timestamp }
        .groupBy { hourFormat.format(Date(it.timestamp)) }
        .map { (hour, orders) ->
            val deposits = orders.filter { it.type == OrderType.DEPOSIT }.sumOf { it.amountDollars }
            val withdrawals = orders.filter { it.type == OrderType.WITHDRAWAL }.sumOf { it.amountDollars }
            // Each hour's net is added in order. For example, 10:00 with 500 in and 200 out gives
            // net 300 and cumulative 300; then 11:00 with 100 out gives net -100 and cumulative
            // 200.
            cumulative += deposits - withdrawals
            HourlyVolumePoint(hour, deposits, withdrawals, deposits - withdrawals, cumulative)
        }
}

/**
 * The checks run in order, so a name containing ERC takes the first color even if it also contains
 * BEP; any other name gets the last color.
 */
private fun networkColor(network: String): Color = when {
    network.contains("ERC", ignoreCase = true) -> Color(0xFF60A5FA)
    network.contains("BEP", ignoreCase = true) -> Color(0xFFF59E0B)
    else -> Color(0xFFEF4444)
}

/** The 1.5 % commission on an amount, and whether the principal leaves or returns to the agency balance. */
@Composable
internal fun CommissionCalculatorDialog(onDismiss: () -> Unit) {
    val isDeposit = remember { mutableStateOf(true) }
    val amount = remember { mutableStateOf("") }
    // Text that does not parse counts as 0, so the figures show $0.00 instead of an error.
    val value = amount.value.toDoubleOrNull() ?: 0.0
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("حاسبة العمولات") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilterChip(selected = isDeposit.value, onClick = { isDeposit.value = true }, label = calculatorDepositChipLabel)
                    FilterChip(selected = !isDeposit.value, onClick = { isDeposit.value = false }, label = calculatorWithdrawalChipLabel)
                }
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it },
                    label = calculatorAmountLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
                // The commission is 1.5% of the typed amount (200 gives $3.00). The line below
                // shows the full typed amount, not net of commission, with its wording picked by
                // isDeposit.
                Text("العمولة (1.5%): ${usdLabel(value * 0.015)}")
                Text(if (isDeposit.value) "يُخصم من رصيد الوكالة: ${usdLabel(value)}" else "يُضاف إلى رصيد الوكالة: ${usdLabel(value)}", fontSize = 12.sp)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = deskCloseLabel) }
    )
}
