/*
 * Immutable per-hour record pairing a label with four dollar amounts.
 */
package com.example

data class HourlyVolumePoint(
    val hourLabel: String,
    val depositDollars: Double,
    val withdrawalDollars: Double,
    val netSettlementDollars: Double,
    val cumulativeLiquidityDollars: Double
)
