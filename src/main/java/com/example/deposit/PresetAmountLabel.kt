/*
 * Renders a preset label that is highlighted while the input holds the same truncated integer
 * string that PresetAmountClick writes.
 */
package com.example.deposit

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PresetAmountLabel(preset: Double, depositInputAmount: MutableState<String>) {
    // Compares strings, so input such as "50.0" or "050" does not count as selected for a preset
    // of 50.0.
    val isSelected = depositInputAmount.value == preset.toInt().toString()
    Text(
        text = "${preset.toInt()} USDT",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (isSelected) accentBlue else textLight,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}
