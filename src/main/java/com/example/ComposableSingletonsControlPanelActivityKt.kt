package com.example

import androidx.compose.runtime.Composable
import com.example.ui.theme.MyApplicationTheme

object `ComposableSingletons$ControlPanelActivityKt` {
  @get:JvmName("getLambda\$423762093\$app")
  internal val lambda_423762093: @Composable () -> Unit =
      {
        ControlPanelAppRoot()
      }

  /**
   * Applies MyApplicationTheme around the control panel root held in lambda_423762093, reusing
   * that one instance.
   */
  @get:JvmName("getLambda\$_407651297\$app")
  internal val lambda_407651297: @Composable () -> Unit =
      {
        MyApplicationTheme(lambda_423762093)
      }
}
