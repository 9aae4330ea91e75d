package com.example

import androidx.compose.material3.DrawerState

/**
 * Waits for the drawer to settle closed before this function returns.
 */
suspend fun closeDrawerFrom5bNested(drawerState: DrawerState) { drawerState.close() }
