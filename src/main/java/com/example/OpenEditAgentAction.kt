/*
 * Opens the edit-agent dialog after copying the given agent's properties into the dialog's form
 * state. Numbers become strings so text fields can edit them, the boolean and wallet id list are
 * set as they are, and the new chat group name starts empty. The show flag is written last, after
 * every field holds this agent's values.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class OpenEditAgentAction(
  private val agent: AgentProfile,
  private val selectedAgentForAction: MutableState<AgentProfile?>,
  private val editAgentName: MutableState<String>,
  private val editAgentLocation: MutableState<String>,
  private val editAgentTargetCapital: MutableState<String>,
  private val editAgentDepositWalletName: MutableState<String>,
  private val editAgentDepositAddress: MutableState<String>,
  private val editAgentDepositQrData: MutableState<String>,
  private val editAgentNetwork: MutableState<String>,
  private val editAgentWorkingBalance: MutableState<String>,
  private val editAgentTrafficEnabled: MutableState<Boolean>,
  private val editAgentWorkWalletIds: MutableState<List<String>>,
  private val editAgentTrafficSpeed: MutableState<String>,
  private val editAgentMaxConcurrent: MutableState<String>,
  private val editAgentNewChatGroupName: MutableState<String>,
  private val showEditAgentDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    selectedAgentForAction.value = agent
    editAgentName.value = agent.name
    editAgentLocation.value = agent.location
    // Passed through toInt first, so the text is a whole number, as in the adjust action.
    editAgentTargetCapital.value = agent.assignedTargetCapital.toInt().toString()
    editAgentDepositWalletName.value = agent.depositWalletName
    editAgentDepositAddress.value = agent.assignedDepositAddress
    // A blank QR payload, such as an empty string or only spaces, falls back to the deposit
    // address, so the QR field is filled with the deposit address in that case.
    editAgentDepositQrData.value = agent.depositQrData.ifBlank { agent.assignedDepositAddress }
    editAgentNetwork.value = agent.network
    // Unlike target capital, the working balance is not passed through toInt before its toString.
    editAgentWorkingBalance.value = agent.currentWorkingBalance.toString()
    editAgentTrafficEnabled.value = agent.isTrafficActive
    editAgentWorkWalletIds.value = agent.assignedWorkWalletIds
    editAgentTrafficSpeed.value = agent.trafficSpeedPerMinute.toString()
    editAgentMaxConcurrent.value = agent.maxConcurrentOrders.toString()
    // Not taken from the agent, so this field always opens empty.
    editAgentNewChatGroupName.value = ""
    showEditAgentDialog.value = true
  }
}
