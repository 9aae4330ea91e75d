/*
 * Bundles one dashboard section's id, full and short titles, icon, active color and badge count,
 * which defaults to 0.
 */
package com.example

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DashboardSectionItem(
    val id: Int,
    val title: String,
    val shortTitle: String,
    val icon: ImageVector,
    val activeColor: Color,
    val badgeCount: Int = 0
)
