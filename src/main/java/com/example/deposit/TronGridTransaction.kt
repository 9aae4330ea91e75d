/*
 * Holds one TronGrid transaction record decoded from JSON through Moshi, with every field required
 * and non-null.
 */
package com.example.deposit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronGridTransaction(
    val transaction_id: String,
    val token_info: TronGridTokenInfo,
    val block_timestamp: Long,
    val from: String,
    val to: String,
    val type: String,
    val value: String
)
