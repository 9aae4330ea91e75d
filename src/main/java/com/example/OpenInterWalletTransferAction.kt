/*
 * Prefills the inter-wallet transfer dialog for an agent by choosing a source wallet, a different
 * destination wallet and a default amount, then shows the dialog.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.repository.SystemWallet

internal class OpenInterWalletTransferAction(
  private val agent: AgentProfile,
  private val selectedAgentForAction: MutableState<AgentProfile?>,
  private val systemWallets: State<List<SystemWallet>>,
  private val transferFromWalletId: MutableState<String>,
  private val transferToWalletId: MutableState<String>,
  private val transferAmountInput: MutableState<String>,
  private val showInterWalletTransferDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    selectedAgentForAction.value = agent
    // Source order is the agent's first work wallet, else the first system wallet, else an empty
    // string if both lists are empty.
    val firstWalletId = agent.assignedWorkWalletIds.firstOrNull() ?: systemWallets.value.firstOrNull()?.id ?: ""
    transferFromWalletId.value = firstWalletId
    // Takes the first system wallet whose id differs from the source, so if there is only one
    // system wallet and it is the source, the destination is empty.
    val secondWalletId = systemWallets.value.find { it.id != transferFromWalletId.value }?.id ?: ""
    transferToWalletId.value = secondWalletId
    transferAmountInput.value = "1000"
    showInterWalletTransferDialog.value = true
  }
}
