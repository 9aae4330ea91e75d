/*
 * Toggles one entry's id in the shared expanded set, replacing the set so the state change is
 * observed.
 */
package com.example

import androidx.compose.runtime.MutableState

/**
 * Click handler of one audit card: an expanded entry's id leaves the shared set, a collapsed one's
 * joins it.
 */
class AuditLogToggleClick(
    private val isExpanded: Boolean,
    private val entry: AuditLogEntry,
    private val expandedLogIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        expandedLogIds.value = if (isExpanded) expandedLogIds.value - entry.id else expandedLogIds.value + entry.id
    }
}
