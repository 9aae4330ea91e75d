/*
 * Wraps closing a held DrawerState in a suspend lambda value; invoking it suspends until the
 * drawer is closed.
 */
package com.example

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class CloseAdminDrawerForAgents(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
