/*
 * Prepares and opens the adjust dialog for one agent by selecting it, then prefilling the amount
 * from its target capital.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class OpenAdjustAction(
  private val agent: AgentProfile,
  private val selectedAgentForAction: MutableState<AgentProfile?>,
  private val newInsuranceAmount: MutableState<String>,
  private val showAdjustDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    selectedAgentForAction.value = agent
    // The capital is passed through toInt before formatting, so the field holds a whole number.
    newInsuranceAmount.value = agent.assignedTargetCapital.toInt().toString()
    showAdjustDialog.value = true
  }
}
