/*
 * Token details read from each TronGrid transfer's token_info object.
 */
package com.example.deposit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronGridTokenInfo(
    val symbol: String,
    val address: String,
    val decimals: Int,
    val name: String
)
