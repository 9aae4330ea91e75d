/*
 * Prepares the change-password dialog for one agent by recording it as selected and copying its id
 * and name into the target fields. It then empties both password inputs and shows the dialog last.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class OpenChangePasswordAction(
  private val agent: AgentProfile,
  private val selectedAgentForAction: MutableState<AgentProfile?>,
  private val passwordAgentTargetUsername: MutableState<String>,
  private val passwordAgentTargetName: MutableState<String>,
  private val newPasswordInput: MutableState<String>,
  private val confirmPasswordInput: MutableState<String>,
  private val showChangePasswordDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    selectedAgentForAction.value = agent
    // The agent's id is used as the target username.
    passwordAgentTargetUsername.value = agent.id
    passwordAgentTargetName.value = agent.name
    // Both inputs are cleared so text typed for another agent does not carry over.
    newPasswordInput.value = ""
    confirmPasswordInput.value = ""
    showChangePasswordDialog.value = true
  }
}
