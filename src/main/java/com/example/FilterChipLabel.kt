/*
 * Draws a filter chip's caption as 11sp text whose styling follows isSelected: white and bold when
 * selected, a fixed opaque color at medium weight otherwise.
 */
package com.example

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FilterChipLabel(private val isSelected: Boolean, private val title: String) {
    @Composable
    fun invoke() {
        Text(title, fontSize = 11.sp, color = if (isSelected) Color.White else Color(0xFF94A3B8), fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium, modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
    }
}
