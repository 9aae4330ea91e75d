package com.example.ui.theme

import androidx.compose.material3.Typography

// Material 3 default text styles, used by MyApplicationTheme.
val Typography = Typography()
