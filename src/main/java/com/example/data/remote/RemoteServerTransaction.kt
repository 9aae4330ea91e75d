/*
 * Holds one server transaction; unlike the local entity it has no timestamp, confirmations, fee or
 * addresses.
 */
package com.example.data.remote

data class RemoteServerTransaction(
    val id: String,
    val title: String,
    val amountText: String,
    val amountNumeric: Double,
    val symbol: String,
    val dateText: String,
    val isIncome: Boolean,
    val status: String,
    val network: String,
    val txHash: String
)
