/*
 * Lists the five states a transfer can be in.
 */
package com.example.data.repository

enum class TransferStatus {
    PENDING,
    CONFIRMING,
    COMPLETED,
    FAILED,
    REJECTED
}
