package com.example

import androidx.compose.material3.DrawerState

/**
 * Suspends until closed, so code after the call sees a closed drawer.
 */
suspend fun closeDrawerFrom6Nested(drawerState: DrawerState) { drawerState.close() }
