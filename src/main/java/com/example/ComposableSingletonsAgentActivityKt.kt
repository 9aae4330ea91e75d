package com.example

import androidx.compose.runtime.Composable
import com.example.ui.theme.MyApplicationTheme

object `ComposableSingletons$AgentActivityKt` {
  @get:JvmName("getLambda\$_14775849\$app")
  internal val lambda_14775849: @Composable () -> Unit =
      {
        AgentAppRoot()
      }

  /**
   * Applies MyApplicationTheme around the agent root held in lambda_14775849, reusing that one
   * instance.
   */
  @get:JvmName("getLambda\$_1497023287\$app")
  internal val lambda_1497023287: @Composable () -> Unit =
      {
        MyApplicationTheme(lambda_14775849)
      }
}
