package com.example

import androidx.compose.material3.DrawerState

/**
 * Suspends for the whole close animation; cancelling the caller's coroutine interrupts it.
 */
suspend fun closeDrawerFrom5Nested(drawerState: DrawerState) { drawerState.close() }
