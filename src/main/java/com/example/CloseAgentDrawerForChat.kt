/*
 * Closes the drawer with animation, suspending the calling coroutine until it settles.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeAgentDrawerForChat(drawerState: DrawerState) { drawerState.close() }
