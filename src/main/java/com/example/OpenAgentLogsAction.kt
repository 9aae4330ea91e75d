/*
 * Selects the agent, clears the log search text and then opens the agent logs dialog.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class OpenAgentLogsAction(
  private val agent: AgentProfile,
  private val selectedAgentForAction: MutableState<AgentProfile?>,
  private val agentLogsSearch: MutableState<String>,
  private val showAgentLogsDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    selectedAgentForAction.value = agent
    // The search state is shared across agents, so a filter from the previous agent is cleared.
    agentLogsSearch.value = ""
    showAgentLogsDialog.value = true
  }
}
