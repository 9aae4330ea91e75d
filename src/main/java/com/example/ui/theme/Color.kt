/*
 * Declares dark-palette colors as opaque ARGB values, which the theme maps onto Material color
 * roles.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ═══ App Background ═══
val DarkBackground = Color(0xFF0A0E17)
val DarkSurface = Color(0xFF111827)
/**
 * This, BorderColor, BluePrimaryLight and TextSecondary get no scheme role, so they must be read
 * directly.
 */
val DarkCard = Color(0xFF1E293B)
val BorderColor = Color(0xFF334155)

// ═══ Primary ═══
val BluePrimary = Color(0xFF2563EB)          // blue-600
val BluePrimaryLight = Color(0xFF60A5FA)
val EmeraldSuccess = Color(0xFF10B981)       // emerald-500
val GoldAccent = Color(0xFFF59E0B)
val TextPrimary = Color(0xFFF8FAFC)
val TextSecondary = Color(0xFF94A3B8)        // slate-400
