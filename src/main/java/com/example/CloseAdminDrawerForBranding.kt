/*
 * A suspend function object that closes its DrawerState; the CoroutineScope passed in is never
 * used.
 */
package com.example

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class CloseAdminDrawerForBranding(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
