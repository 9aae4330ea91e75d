/*
 * Suspends until the drawer finishes animating closed, then returns to the caller.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeAgentDrawerForAnalytics(drawerState: DrawerState) { drawerState.close() }
