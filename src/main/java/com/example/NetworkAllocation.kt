/*
 * Immutable record of one network's asset balance, percentage share, theme color and node address.
 */
package com.example

import androidx.compose.ui.graphics.Color

data class NetworkAllocation(
    val networkName: String,
    val assetSymbol: String,
    val balanceDollars: Double,
    val percentage: Float,
    val themeColor: Color,
    val nodeAddress: String
)
