/*
 * Wraps DrawerState.close in a suspend function type so it can be passed around as a value.
 */
package com.example

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class CloseAdminDrawerForKyc(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
