package com.example

/**
 * A ready-made branding: the AppBranding fields plus a title and description for the picker.
 */
data class BrandingPreset(
    val id: String,
    val titleAr: String,
    val descriptionAr: String,
    val walletName: String,
    val walletShortName: String,
    val walletSubtitle: String,
    val walletCardBrand: String,
    val controlAppName: String,
    val controlAppSubtitle: String,
    val walletIconId: String,
    val controlIconId: String,
    val primaryAccentHex: String,
    val secondaryAccentHex: String
)
