package com.example.data.repository

/**
 * These defaults seed AppNetworkConfig's initial state; updateDomain recomputes every subdomain
 * field but leaves ntfyPushUrl, tronGridBaseUrl and both flags at these values.
 */
data class DomainConfig(
    val officialDomain: String = "walletco.example",
    val webBaseUrl: String = "https://walletco.example",
    val apiBaseUrl: String = "https://api.walletco.example/api",
    val adminPanelUrl: String = "https://admin.walletco.example",
    val walletWebUrl: String = "https://wallet.walletco.example",
    val nodeWebSocketUrl: String = "wss://node.walletco.example/ws",
    val ntfyPushUrl: String = "https://ntfy.sh",
    val tronGridBaseUrl: String = "https://api.trongrid.io/",
    val defaultPushTopic: String = "walletco_wallets_push_2026",
    val supportEmail: String = "support@walletco.example",
    val systemStatusUrl: String = "https://status.walletco.example",
    val isSslVerified: Boolean = true,
    val isProductionReady: Boolean = true
)
