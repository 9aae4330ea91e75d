/*
 * Holds the two button label lambdas of the developer-mode blocked screen. They are created once
 * in this object and shared, so callers reuse the same instances.
 */
package com.example.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.localization.loc

/**
 * Button contents used by the developer-mode blocked screen.
 */
internal object `ComposableSingletons$DeveloperModeBlockedScreenKt` {
    val recheckButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = loc("security_recheck"), color = Color.White)
    }

    /**
     * Its bold weight and default color set it apart from the white recheck label.
     */
    val openSettingsButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = loc("security_open_settings"), fontWeight = FontWeight.Bold)
    }
}
