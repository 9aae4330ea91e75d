/*
 * Runs the logout callback only after the drawer has fully closed.
 */
package com.example

import androidx.compose.material3.DrawerState

/**
 * If the close animation is cancelled, the exception skips onLogout entirely.
 */
suspend fun closeDrawerThenLogout(drawerState: DrawerState, onLogout: () -> Unit) { drawerState.close(); onLogout() }
