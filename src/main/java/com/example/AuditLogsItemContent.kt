/*
 * Draws one clickable audit log card in a lazy list. Whether a card is expanded is read from the
 * shared expandedLogIds set by entry id. Clicks go to AuditLogToggleClick, which is given that
 * same state. The card's fill and gradient border follow its expansion and severity, and
 * AuditLogCardContent draws what is inside the card.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class AuditLogsItemContent(val items: List<AuditLogEntry>, private val expandedLogIds: MutableState<Set<String>>, private val context: Context) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Expansion is looked up by entry id, not by index, so it stays with the entry. An id in
        // the set means the card is expanded.
        val isExpanded = expandedLogIds.value.contains(entry.id)
        val fullWidthModifier = Modifier.fillMaxWidth()
        // Keyed on isExpanded and entry so the handler is rebuilt when either changes; a kept
        // handler would hold a stale isExpanded and toggle the wrong way.
        val onClick = remember(isExpanded, entry) { AuditLogToggleClick(isExpanded, entry, expandedLogIds) }
        val clickableModifier = fullWidthModifier.clickable(onClick = onClick)
        val colors = CardDefaults.cardColors(containerColor = Color(if (isExpanded) 0xFF0D1526 else 0xFF111827))
        val shape = RoundedCornerShape(12.dp)
        val defaultOutlinedCardBorder = CardDefaults.outlinedCardBorder()
        // Expansion takes priority over severity, so an expanded CRITICAL entry gets the blue
        // border. Severity is compared as an exact string, so any other value, including a
        // different case, falls through to the slate default.
        val borderColors = if (isExpanded) {
            listOf(Color(0xFF38BDF8), Color(0xFF0284C7))
        } else {
            if (entry.severity == "CRITICAL") {
                listOf(Color(0xFFEF4444), Color(0xFF7F1D1D))
            } else {
                if (entry.severity == "WARNING") {
                    listOf(Color(0xFFF59E0B), Color(0xFF78350F))
                } else {
                    listOf(Color(0xFF334155), Color(0xFF1E293B))
                }
            }
        }
        val border = defaultOutlinedCardBorder.copy(brush = Brush.linearGradient(borderColors))
        Card(modifier = clickableModifier, shape = shape, colors = colors, border = border) {
            AuditLogCardContent(entry, isExpanded, context)
        }
    }
}
