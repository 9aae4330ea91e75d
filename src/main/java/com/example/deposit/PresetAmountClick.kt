/*
 * Click handler that writes the preset into the shared input as a truncated whole number, so 50.9
 * becomes "50".
 */
package com.example.deposit

import androidx.compose.runtime.MutableState

class PresetAmountClick(
    private val preset: Double,
    private val depositInputAmount: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        depositInputAmount.value = preset.toInt().toString()
    }
}
