/*
 * Enumerates four fee calculation modes; no behavior is attached here.
 */
package com.example.data.repository

enum class FeeCalculationMode {
    PERCENTAGE_PLUS_FIXED,
    PERCENTAGE_ONLY,
    FIXED_ONLY,
    ZERO_FEE_INTERNAL
}
