/*
 * Adds one selectable chip per agent profile to a lazy list, reading and writing the chosen agent
 * id through shared mutable state. Keys and content types come from index-based helpers over the
 * same items list.
 */
package com.example

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

public fun LazyListScope.agentTabs(
    items: List<AgentProfile>,
    selectedAdminAgentId: MutableState<String>
) {
    // Keys are profile ids, so they must be unique within items for the lazy list; the default
    // helper gives every row a null content type.
    items(
        count = items.size,
        key = agentTabsKeyAt({ profile: AgentProfile -> profile.id }, items),
        contentType = agentTabsContentTypeAt(::agentTabsDefaultContentType, items)
    ) { index ->
        val profile = items[index]
        // A click stores the id exactly as given, but the match ignores case, so two ids differing
        // only in case both show as selected.
        FilterChip(
            // Agent ids are compared without regard to case.
            selected = selectedAdminAgentId.value.equals(profile.id, ignoreCase = true),
            onClick = { selectedAdminAgentId.value = profile.id },
            label = { Text(profile.name) },
            colors = FilterChipDefaults.filterChipColors(
                containerColor = Color(0xFF1E293B),
                labelColor = Color(0xFF94A3B8),
                selectedContainerColor = Color(0xFF065F46),
                selectedLabelColor = Color(0xFFA7F3D0)
            )
        )
    }
}
