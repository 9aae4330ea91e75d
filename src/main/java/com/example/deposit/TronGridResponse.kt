package com.example.deposit

import com.squareup.moshi.JsonClass

// TronGrid JSON response models
@JsonClass(generateAdapter = true)
data class TronGridResponse(
    val data: List<TronGridTransaction>?,
    val success: Boolean,
    val meta: Map<String, Any>?
)
