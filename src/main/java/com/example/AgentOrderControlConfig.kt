/*
 * Groups an agent's order limits and deposit and withdrawal ratios, each with a default value.
 */
package com.example

data class AgentOrderControlConfig(
    val enabled: Boolean = true,
    val dailyOrderLimit: Int = 50,
    val minOrderAmount: Double = 10.0,
    val maxOrderAmount: Double = 50000.0,
    val depositRatio: Double = 0.7,
    val withdrawalRatio: Double = 0.3
)
