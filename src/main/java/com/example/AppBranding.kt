package com.example

/**
 * Every field has a default, so AppBranding() gives the full default branding. Accent colors are
 * stored as "#RRGGBB" strings rather than Color values.
 */
data class AppBranding(
    // 1. Wallet branding
    val walletName: String = "UZX Wallet",
    val walletShortName: String = "UZX",
    val walletSubtitle: String = "محفظة الأصول والبطاقات المشفرة الذاتية UZX",
    val walletCardBrand: String = "UZX CARD",

    // 2. Control app branding
    val controlAppName: String = "مركز عمليات UZX الموحد",
    val controlAppSubtitle: String = "منظومة الرقابة المالية وإدارة السيولة والمطابقة",

    // 3. Selected icons
    val walletIconId: String = "UZX_CRIMSON",
    val controlIconId: String = "EXECUTIVE_NAVY",

    // 4. Global accent colors
    val primaryAccentHex: String = "#EA3943", // Crimson Red
    val secondaryAccentHex: String = "#10B981"  // Emerald Green
)
