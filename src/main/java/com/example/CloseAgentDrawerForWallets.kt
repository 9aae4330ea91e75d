/*
 * Closes the drawer through its animated transition before the caller continues.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeAgentDrawerForWallets(drawerState: DrawerState) { drawerState.close() }
