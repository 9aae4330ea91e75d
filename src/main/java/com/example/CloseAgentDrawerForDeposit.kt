/*
 * Animates the given drawer shut, returning only once it is closed.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeAgentDrawerForDeposit(drawerState: DrawerState) { drawerState.close() }
