package com.example

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * previewDrawableRes is an optional resource id; null means no preview drawable.
 */
data class AppIconOption(
    val id: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val primaryColor: Color,
    val secondaryColor: Color,
    val badgeText: String,
    val previewDrawableRes: Int? = null
)
