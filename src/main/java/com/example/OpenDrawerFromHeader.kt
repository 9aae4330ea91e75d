/*
 * Opens the given drawer with animation, resuming once it is open.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun openDrawerFromHeader(drawerState: DrawerState) { drawerState.open() }
