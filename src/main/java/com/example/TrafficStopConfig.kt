package com.example

/**
 * When traffic stops for an agent: a warning below the first share of liquidity and a stop below
 * the second (percent of the target capital).
 */
data class TrafficStopConfig(
    val enabled: Boolean = true,
    val warningThresholdPercent: Double = 70.0,
    val stopThresholdPercent: Double = 50.0
)
