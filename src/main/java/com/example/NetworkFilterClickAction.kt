/*
 * Click handler for a network filter chip: writing its key into the shared MutableState selects
 * that filter, and composables reading that state recompose.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class NetworkFilterClickAction(
    private val key: String,
    private val networkFilter: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        networkFilter.value = key
    }
}
