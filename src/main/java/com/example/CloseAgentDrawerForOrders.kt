/*
 * Suspends while the drawer animates to its closed state, then resumes.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeAgentDrawerForOrders(drawerState: DrawerState) { drawerState.close() }
