package com.example

import androidx.compose.runtime.Composable
import com.example.ui.theme.MyApplicationTheme

object `ComposableSingletons$ControlPanelActivityKt` {
  internal val controlPanelRoot: @Composable () -> Unit =
      {
        ControlPanelAppRoot()
      }

  /**
   * Applies MyApplicationTheme around the control panel root held in controlPanelRoot, reusing
   * that one instance.
   */
  internal val themedControlPanelRoot: @Composable () -> Unit =
      {
        MyApplicationTheme(controlPanelRoot)
      }
}
