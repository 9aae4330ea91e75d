package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The customer wallet's root.
 */
@Composable
fun WalletAppRoot() {
    val branding by AppBrandingRepository.branding.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF0A0E17)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(branding.walletName, color = Color.White)
        Text(branding.walletSubtitle, color = Color(0xFF94A3B8))
    }
}
