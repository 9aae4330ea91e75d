/*
 * Holds the app's current network addresses as one observable value, seeded from DomainConfig
 * defaults. Readers collect config as a StateFlow, while writers either replace the whole set or
 * derive every subdomain address, the support email and the push topic from one bare domain.
 */
package com.example.data.repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppNetworkConfig {
    /**
     * Only the two update methods write this backing state.
     */
    private val _config = MutableStateFlow(DomainConfig())
    val config: StateFlow<DomainConfig> = _config.asStateFlow()

    /** Sets every address at once, e.g. to point the app at the local stand-ins. */
    fun updateConfig(newConfig: DomainConfig) {
        _config.value = newConfig
    }

    fun updateDomain(newDomain: String) {
        val cleanDomain = newDomain.trim().removePrefix("https://").removePrefix("http://").removeSuffix("/")
        // Blank or scheme-only input is ignored, which keeps the current config.
        if (cleanDomain.isNotBlank()) {
            _config.value = DomainConfig(
                officialDomain = cleanDomain,
                webBaseUrl = "https://$cleanDomain",
                apiBaseUrl = "https://api.$cleanDomain/api",
                adminPanelUrl = "https://admin.$cleanDomain",
                walletWebUrl = "https://wallet.$cleanDomain",
                nodeWebSocketUrl = "wss://node.$cleanDomain/ws",
                supportEmail = "support@$cleanDomain",
                systemStatusUrl = "https://status.$cleanDomain",
                defaultPushTopic = "walletco_${cleanDomain.replace(".", "_")}_push"
            )
        }
    }
}
