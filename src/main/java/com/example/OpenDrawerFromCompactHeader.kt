/*
 * Animates the drawer open and suspends until the opening transition completes.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun openDrawerFromCompactHeader(drawerState: DrawerState) { drawerState.open() }
