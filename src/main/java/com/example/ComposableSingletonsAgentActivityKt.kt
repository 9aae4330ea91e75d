package com.example

import androidx.compose.runtime.Composable
import com.example.ui.theme.MyApplicationTheme

object `ComposableSingletons$AgentActivityKt` {
  internal val agentRoot: @Composable () -> Unit =
      {
        AgentAppRoot()
      }

  /**
   * Applies MyApplicationTheme around the agent root held in agentRoot, reusing that one
   * instance.
   */
  internal val themedAgentRoot: @Composable () -> Unit =
      {
        MyApplicationTheme(agentRoot)
      }
}
