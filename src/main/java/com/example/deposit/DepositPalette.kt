/*
 * Defines the deposit screens' colour constants and turns USDT amounts held in 6-decimal smallest
 * units into two-decimal US-formatted strings with thousands separators.
 */
package com.example.deposit

import androidx.compose.ui.graphics.Color
import java.util.Locale

// Colours of the deposit screens, on the app's dark scheme.
val accentBlue = Color(0xFF38BDF8)
val textMuted = Color(0xFF94A3B8)
val textLight = Color(0xFFE2E8F0)
val primaryGreen = Color(0xFF10B981)
val warningAmber = Color(0xFFF59E0B)
val surfaceDark = Color(0xFF1E293B)

/** USDT amounts are kept in smallest units (6 decimals): 1_500_000 reads "1.50". */
fun formatUsdt(amount: Long): String = String.format(Locale.US, "%,.2f", amount / 1_000_000.0)

/**
 * The distinct JVM name keeps this extension from clashing with the top-level formatUsdt(Long).
 */
@JvmName("formatUsdtOf")
fun Long.formatUsdt(): String = formatUsdt(this)
