/*
 * Shows the expanded detail panel for one audit log entry. It is a full-width column holding a
 * dark, rounded surface with a gradient outline, and AuditLogEntryContent is drawn inside that
 * surface. Both the context and the entry are fixed when the object is built, so each call draws
 * the same entry.
 */
package com.example

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class AuditLogEntryVisibilityContent(private val context: Context, private val log: AuditLogEntry) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Only the top edge gets 12dp of padding, which leaves the panel's start, end and bottom
        // flush with its parent.
        val panelModifier = Modifier.fillMaxWidth().padding(0.dp, 12.dp, 0.dp, 0.dp)
        Column(modifier = panelModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val containerColor = Color(0xFF080D16)
            val shape = RoundedCornerShape(8.dp)
            // The default outlined-card border width is kept, but its brush is swapped for a
            // two-colour linear gradient.
            val border = CardDefaults.outlinedCardBorder().copy(brush = Brush.linearGradient(listOf(Color(0xFF1E293B), Color(0xFF0F172A))))
            Surface(modifier = Modifier.fillMaxWidth(), shape = shape, color = containerColor, border = border) {
                AuditLogEntryContent(context, log)
            }
        }
    }
}
