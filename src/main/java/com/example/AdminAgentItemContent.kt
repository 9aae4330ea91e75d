/*
 * Renders one card in an admin list of agents, for the agent at a given index. It picks out the
 * system wallets assigned to that agent and computes how far the agent's working balance has come
 * toward its target capital, as a fraction from 0 to 1. The card's body is drawn by
 * AgentCardContent. The class keeps no state of its own. Every dialog flag and form field is a
 * Compose state held by the caller and passed through, so actions inside the card fill the
 * screen's shared inputs and open its dialogs.
 */
package com.example

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Nearly every parameter is a state holder rather than a plain value, so AgentCardContent can both
 * read and write it, for example by filling edit fields and then setting a show…Dialog flag to
 * true. The screen that owns these states sees those writes and reacts to them.
 */
class AdminAgentItemContent(
    private val items: List<AgentProfile>,
    private val systemWallets: androidx.compose.runtime.State<List<com.example.data.repository.SystemWallet>>,
    private val context: Context,
    private val selectedAgentForAction: androidx.compose.runtime.MutableState<AgentProfile?>,
    private val depositAmountInput: androidx.compose.runtime.MutableState<String>,
    private val depositTxHashInput: androidx.compose.runtime.MutableState<String>,
    private val showDepositToAgentDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val editDepositAddress: androidx.compose.runtime.MutableState<String>,
    private val editDepositNetwork: androidx.compose.runtime.MutableState<String>,
    private val editDepositQrData: androidx.compose.runtime.MutableState<String>,
    private val showDepositConfigDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val showAssignWorkWalletsDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val transferFromWalletId: androidx.compose.runtime.MutableState<String>,
    private val transferToWalletId: androidx.compose.runtime.MutableState<String>,
    private val transferAmountInput: androidx.compose.runtime.MutableState<String>,
    private val showInterWalletTransferDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val editAgentName: androidx.compose.runtime.MutableState<String>,
    private val editAgentLocation: androidx.compose.runtime.MutableState<String>,
    private val editAgentTargetCapital: androidx.compose.runtime.MutableState<String>,
    private val editAgentDepositWalletName: androidx.compose.runtime.MutableState<String>,
    private val editAgentDepositAddress: androidx.compose.runtime.MutableState<String>,
    private val editAgentDepositQrData: androidx.compose.runtime.MutableState<String>,
    private val editAgentNetwork: androidx.compose.runtime.MutableState<String>,
    private val editAgentWorkingBalance: androidx.compose.runtime.MutableState<String>,
    private val editAgentTrafficEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val editAgentWorkWalletIds: androidx.compose.runtime.MutableState<List<String>>,
    private val editAgentTrafficSpeed: androidx.compose.runtime.MutableState<String>,
    private val editAgentMaxConcurrent: androidx.compose.runtime.MutableState<String>,
    private val editAgentNewChatGroupName: androidx.compose.runtime.MutableState<String>,
    private val showEditAgentDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val agentLogsSearch: androidx.compose.runtime.MutableState<String>,
    private val showAgentLogsDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val passwordAgentTargetUsername: androidx.compose.runtime.MutableState<String>,
    private val passwordAgentTargetName: androidx.compose.runtime.MutableState<String>,
    private val newPasswordInput: androidx.compose.runtime.MutableState<String>,
    private val confirmPasswordInput: androidx.compose.runtime.MutableState<String>,
    private val showChangePasswordDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val newInsuranceAmount: androidx.compose.runtime.MutableState<String>,
    private val showAdjustDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // The index must lie within items, because items[index] throws IndexOutOfBoundsException
    // otherwise. Reading systemWallets.value during composition makes this card recompose whenever
    // the wallet list state changes.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val agent = items[index]
        // Work wallets of this agent, recomputed when the assignment or the wallet list changes
        val assignedWallets = remember(agent.assignedWorkWalletIds, systemWallets.value) {
            // The filter keeps the order of the system wallet list, not the order of the assigned
            // ids. Ids with no matching wallet are dropped, and a repeated id does not repeat a
            // wallet.
            systemWallets.value.filter { agent.assignedWorkWalletIds.contains(it.id) }
        }
        // Forcing the target to at least 1.0 rules out dividing by zero or by a negative target,
        // and the result is then clamped. For example, balance 2500 with target 10000 gives 0.25.
        // Balance 2500 with target 0 divides by 1, giving 2500, which is clamped to 1.0. A
        // negative balance clamps to 0.0.
        val progress = (agent.currentWorkingBalance / agent.assignedTargetCapital.coerceAtLeast(1.0)).coerceIn(0.0, 1.0).toFloat()
        Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF111827)),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                border = BorderStroke(1.dp, Color(0xFF1F2937))) {
            // The arguments are positional, so their order must match AgentCardContent's
            // parameters exactly. Many of them share the type MutableState<String>, so a swap
            // would still compile but wire a field to the wrong input. assignedWallets is the
            // filtered list, while systemWallets is the full state.
            AgentCardContent(agent
            , progress, context, selectedAgentForAction, depositAmountInput, depositTxHashInput, showDepositToAgentDialog, editDepositAddress, editDepositNetwork, editDepositQrData, showDepositConfigDialog, assignedWallets, systemWallets, showAssignWorkWalletsDialog, transferFromWalletId, transferToWalletId, transferAmountInput, showInterWalletTransferDialog, editAgentName, editAgentLocation, editAgentTargetCapital, editAgentDepositWalletName, editAgentDepositAddress, editAgentDepositQrData, editAgentNetwork, editAgentWorkingBalance, editAgentTrafficEnabled, editAgentWorkWalletIds, editAgentTrafficSpeed, editAgentMaxConcurrent, editAgentNewChatGroupName, showEditAgentDialog, agentLogsSearch, showAgentLogsDialog, passwordAgentTargetUsername, passwordAgentTargetName, newPasswordInput, confirmPasswordInput, showChangePasswordDialog, newInsuranceAmount, showAdjustDialog
            )
        }
    }
}
