/*
 * Wraps app content in MaterialTheme with a fixed dark color scheme built from the palette, so
 * descendants reading MaterialTheme.colorScheme get these colors.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Any role not listed here keeps darkColorScheme's default value.
 */
private val DarkColorScheme = darkColorScheme(
    primary = BluePrimary,
    onPrimary = TextPrimary,
    secondary = EmeraldSuccess,
    onSecondary = TextPrimary,
    tertiary = GoldAccent,
    background = DarkBackground,
    onBackground = TextPrimary,
    surface = DarkSurface,
    onSurface = TextPrimary
)

@Composable
fun MyApplicationTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
