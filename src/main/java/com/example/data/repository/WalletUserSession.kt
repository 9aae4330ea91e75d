/*
 * Holds a wallet user's login state, identity and settings as read-only values. Built with no
 * arguments, it describes a logged-out user with an empty name, email and address, and default
 * preferences.
 */
package com.example.data.repository

data class WalletUserSession(
    val isLoggedIn: Boolean = false,
    val username: String = "",
    val displayName: String = "",
    val email: String = "",
    val walletAddress: String = "",
    val isBiometricEnabled: Boolean = true,
    val isPasscodeRequired: Boolean = false,
    val transferSecurityCode: String = "8899",
    val defaultCurrency: String = "USD",
    val preferredLanguage: String = "ar",
    val notificationsEnabled: Boolean = true,
    val explorerNetwork: String = "TRONSCAN",
    val autoLockDurationMinutes: Int = 5
)
