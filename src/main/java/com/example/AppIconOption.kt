package com.example

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * drawableResId is an optional resource id; null means no preview drawable.
 */
data class AppIconOption(
    val id: String,
    val titleAr: String,
    val subtitleAr: String,
    val fallbackVector: ImageVector,
    val primaryColor: Color,
    val accentColor: Color,
    val badgeType: String,
    val drawableResId: Int? = null
)
