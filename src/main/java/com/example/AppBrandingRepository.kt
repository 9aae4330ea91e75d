/*
 * Holds one process-wide branding state (app names, subtitles, card label, icon ids and accent hex
 * strings), exposed as a read-only StateFlow and backed by a private SharedPreferences file. init
 * loads the saved values once. It substitutes built-in defaults for missing values and replaces
 * all text fields when the saved wallet name matches a legacy literal. saveBranding publishes a
 * new value to the flow first and then writes every field to preferences. Stored icon ids are
 * resolved against two fixed option catalogs, falling back to each catalog's first entry. Until
 * init runs, collectors see the no-argument AppBranding().
 */
package com.example

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.Radar
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Terminal
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppBrandingRepository {
    /**
     * Each key below stores one AppBranding string field in this file. Renaming a key orphans
     * values already saved under the old name, so init would fall back to its defaults for that
     * field.
     */
    private const val PREFS_NAME = "app_branding_preferences"
    private const val KEY_WALLET_NAME = "key_wallet_name"
    private const val KEY_WALLET_SHORT_NAME = "key_wallet_short_name"
    private const val KEY_WALLET_SUBTITLE = "key_wallet_subtitle"
    private const val KEY_WALLET_CARD_BRAND = "key_wallet_card_brand"
    private const val KEY_CONTROL_APP_NAME = "key_control_app_name"
    private const val KEY_CONTROL_APP_SUBTITLE = "key_control_app_subtitle"
    private const val KEY_WALLET_ICON_ID = "key_wallet_icon_id"
    private const val KEY_CONTROL_ICON_ID = "key_control_icon_id"
    private const val KEY_PRIMARY_ACCENT = "key_primary_accent"
    private const val KEY_SECONDARY_ACCENT = "key_secondary_accent"

    /**
     * Starts with AppBranding() so collectors always have a value, even before init. Only init and
     * saveBranding assign it.
     */
    private val _brandingState = MutableStateFlow(AppBranding())
    /**
     * Read-only view for the UI. Collectors receive each new value assigned by init or
     * saveBranding.
     */
    val branding = _brandingState.asStateFlow()

    /**
     * Set only at the end of init, so the preferences are read at most once per process while the
     * object lives. saveBranding never sets it.
     */
    private var isInitialized = false

    /**
     * The order matters: getWalletIcon returns the first entry for any unknown id. The ids are
     * what gets persisted under KEY_WALLET_ICON_ID, so renaming one makes saved selections fall
     * back to the first entry. Several entries share a drawable and differ only in colors,
     * fallback vector and badge.
     */
    val walletIconOptions = listOf(
        AppIconOption(
            id = "UZX_CRIMSON",
            titleAr = "UZX القرمزي الفاخر",
            subtitleAr = "بطاقة ائتمان وشعلة أصول مشفرة بلمسة ياقوتية فاخرة",
            fallbackVector = Icons.Default.CreditCard,
            primaryColor = Color(0xFFEA3943),
            accentColor = Color(0xFFFF6B6B),
            badgeType = "UZX",
            drawableResId = R.drawable.ic_wallet_app
        ),
        AppIconOption(
            id = "REDOTPAY_CRIMSON",
            titleAr = "ريدوت باي القرمزي",
            subtitleAr = "بطاقة ائتمان وشعلة مالية حمراء",
            fallbackVector = Icons.Default.CreditCard,
            primaryColor = Color(0xFFEA3943),
            accentColor = Color(0xFFFF6B6B),
            badgeType = "REDOTPAY",
            drawableResId = R.drawable.ic_wallet_app
        ),
        AppIconOption(
            id = "VAULT_EMERALD",
            titleAr = "خزينة الكريبتو الزمردية",
            subtitleAr = "أمان مالي سيادي وتشفير كوانتوم",
            fallbackVector = Icons.Default.Lock,
            primaryColor = Color(0xFF10B981),
            accentColor = Color(0xFF047857),
            badgeType = "VAULT",
            drawableResId = R.drawable.fintech_crypto_vault_icon_1789079830139
        ),
        AppIconOption(
            id = "SAPPHIRE_CYAN",
            titleAr = "درع الكوانتوم الأزرق",
            subtitleAr = "تشفير لامركزي متقدم وشبكات متصلة",
            fallbackVector = Icons.Default.Security,
            primaryColor = Color(0xFF0284C7),
            accentColor = Color(0xFF38BDF8),
            badgeType = "SHIELD",
            drawableResId = R.drawable.crypto_wallet_app_icon_1789080299969
        ),
        AppIconOption(
            id = "OBSIDIAN_GOLD",
            titleAr = "المحفظة الذهبية الملكية",
            subtitleAr = "سبائك الذهب الرقمي وفخامة النخبة",
            fallbackVector = Icons.Default.AccountBalanceWallet,
            primaryColor = Color(0xFFEAB308),
            accentColor = Color(0xFFCA8A04),
            badgeType = "ROYAL GOLD",
            drawableResId = R.drawable.ic_wallet_app
        ),
        AppIconOption(
            id = "VIOLET_NEXUS",
            titleAr = "نيكسوس سايبر البنفسجي",
            subtitleAr = "محفظة ذكية متوافقة مع Web3",
            fallbackVector = Icons.Default.Hub,
            primaryColor = Color(0xFF8B5CF6),
            accentColor = Color(0xFF6D28D9),
            badgeType = "NEXUS",
            drawableResId = R.drawable.crypto_wallet_app_icon_1789080299969
        )
    )

    /**
     * Control-app icon catalog, stored under KEY_CONTROL_ICON_ID. getControlIcon falls back to its
     * first entry in the same way.
     */
    val controlIconOptions = listOf(
        AppIconOption(
            id = "EXECUTIVE_NAVY",
            titleAr = "الدرع الإداري الأزرق",
            subtitleAr = "إشراف الإدارة العليا وسلطة كاملة",
            fallbackVector = Icons.Default.Shield,
            primaryColor = Color(0xFF2563EB),
            accentColor = Color(0xFF1D4ED8),
            badgeType = "EXECUTIVE",
            drawableResId = R.drawable.ic_dashboard_app
        ),
        AppIconOption(
            id = "RADAR_EMERALD",
            titleAr = "رادار العمليات الميداني",
            subtitleAr = "تتبع مباشر للشبكة والوكلاء والطلبات",
            fallbackVector = Icons.Default.Radar,
            primaryColor = Color(0xFF059669),
            accentColor = Color(0xFF10B981),
            badgeType = "DISPATCH",
            drawableResId = R.drawable.control_panel_app_icon_1789080312344
        ),
        AppIconOption(
            id = "CRIMSON_OPS",
            titleAr = "غرفة الطوارئ والرقابة",
            subtitleAr = "استجابة سريعة للنزاعات ومطابقة فورية",
            fallbackVector = Icons.Default.Policy,
            primaryColor = Color(0xFFDC2626),
            accentColor = Color(0xFF991B1B),
            badgeType = "OPS-HUB",
            drawableResId = R.drawable.ic_dashboard_app
        ),
        AppIconOption(
            id = "TITANIUM_STEEL",
            titleAr = "مصفوفة المحطة المركزية",
            subtitleAr = "نظام تشغيل وإدارة متعدد العقد",
            fallbackVector = Icons.Default.Terminal,
            primaryColor = Color(0xFF0EA5E9),
            accentColor = Color(0xFF0284C7),
            badgeType = "NODE-HUB",
            drawableResId = R.drawable.control_panel_app_icon_1789080312344
        )
    )

    /**
     * Each preset carries a complete set of AppBranding field values plus display texts. Its
     * walletIconId and controlIconId must match ids in the catalogs above, otherwise the icon
     * getters silently substitute the first option. Nothing in this object turns a preset into an
     * AppBranding.
     */
    val presets = listOf(
        BrandingPreset(
            id = "PRESET_UZX",
            titleAr = "هوية UZX الرسمية (UZX Agency Fintech)",
            descriptionAr = "تصميم البطاقة المشفرة الفاخرة المستوحاة من ريدوت باي ومربوطة بالدومين الرسمي brand.example",
            walletName = "UZX Wallet",
            walletShortName = "UZX",
            walletSubtitle = "محفظة UZX الأصول والبطاقات المشفرة • brand.example",
            walletCardBrand = "UZX CARD",
            controlAppName = "مركز عمليات UZX الموحد",
            controlAppSubtitle = "منظومة الرقابة المالية وإدارة السيولة والمطابقة",
            walletIconId = "UZX_CRIMSON",
            controlIconId = "EXECUTIVE_NAVY",
            primaryAccentHex = "#EA3943",
            secondaryAccentHex = "#10B981"
        ),
        BrandingPreset(
            id = "PRESET_REDOTPAY",
            titleAr = "هوية RedotPay العالمية",
            descriptionAr = "التصميم القرمزي مع بطاقة الفيزا الافتراضية وشعار ريدوت باي الرسمي",
            walletName = "RedotPay Wallet",
            walletShortName = "RedotPay",
            walletSubtitle = "محفظة العملات المشفرة اللامركزية",
            walletCardBrand = "REDOTPAY",
            controlAppName = "مركز عمليات RedotPay الموحد",
            controlAppSubtitle = "إدارة السيولة والمطابقة وشبكة الوكلاء",
            walletIconId = "REDOTPAY_CRIMSON",
            controlIconId = "EXECUTIVE_NAVY",
            primaryAccentHex = "#EA3943",
            secondaryAccentHex = "#10B981"
        ),
        BrandingPreset(
            id = "PRESET_CRYPTOVAULT",
            titleAr = "خزينة التشفير السيادية (CryptoVault)",
            descriptionAr = "طابع مؤسسي زمردي مع درع الأمان السيادي المشفر",
            walletName = "CryptoVault Pro",
            walletShortName = "CryptoVault",
            walletSubtitle = "الخزينة المشفرة الذاتية متطورة الحماية",
            walletCardBrand = "VAULT PRO",
            controlAppName = "غرفة قيادة CryptoVault المركزية",
            controlAppSubtitle = "منظومة الرقابة والتحكم في السيولة العالمية",
            walletIconId = "VAULT_EMERALD",
            controlIconId = "RADAR_EMERALD",
            primaryAccentHex = "#10B981",
            secondaryAccentHex = "#059669"
        ),
        BrandingPreset(
            id = "PRESET_OASISPAY",
            titleAr = "محفظة الواحة الرقمية (OasisPay)",
            descriptionAr = "تصميم كوانتوم باللون الأزرق النيون مع بطاقة ماستركارد مشفرة",
            walletName = "محفظة الواحة المشفرة",
            walletShortName = "الواحة",
            walletSubtitle = "المحفظة الذكية للمدفوعات الرقمية والبطاقات",
            walletCardBrand = "OASIS PAY",
            controlAppName = "مركز عمليات الواحة والرقابة",
            controlAppSubtitle = "منظومة الوساطة والمطابقة اللحظية",
            walletIconId = "SAPPHIRE_CYAN",
            controlIconId = "CRIMSON_OPS",
            primaryAccentHex = "#0284C7",
            secondaryAccentHex = "#38BDF8"
        ),
        BrandingPreset(
            id = "PRESET_ROYAL_GOLD",
            titleAr = "المحفظة الذهبية الملكية (Royal Gold)",
            descriptionAr = "فخامة السبائك الذهبية والماسية مع بطاقة النخبة الائتمانية",
            walletName = "Royal Gold Wallet",
            walletShortName = "Royal Gold",
            walletSubtitle = "محفظة الأصول المشفرة الفاخرة",
            walletCardBrand = "ROYAL GOLD",
            controlAppName = "محطة القيادة الذهبية السيادية",
            controlAppSubtitle = "إدارة خزائن السيولة وأرصدة الوكلاء",
            walletIconId = "OBSIDIAN_GOLD",
            controlIconId = "TITANIUM_STEEL",
            primaryAccentHex = "#EAB308",
            secondaryAccentHex = "#CA8A04"
        )
    )

    /**
     * Builds the startup branding from preferences and publishes it to the flow.
     */
    fun init(context: Context) {
        // Later calls are ignored, so a second init cannot overwrite a value set by saveBranding
        // in the same process.
        if (isInitialized) return
        // MODE_PRIVATE keeps the file readable only by this app's uid. saveBranding opens the same
        // file by the same name.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        
        // A missing or legacy "RedotPay Wallet" name resets the wallet and control texts to the UZX defaults
        val savedWalletName = prefs.getString(KEY_WALLET_NAME, null)
        // An exact, case-sensitive comparison. A name that differs only in case or spacing is kept
        // as saved.
        val isLegacyRedotPay = savedWalletName == "RedotPay Wallet"
        // Example: no saved name gives the default. The legacy name also gives the default. A
        // saved "My Wallet" is kept, and the following fields are then read from preferences.
        val finalWalletName = if (savedWalletName == null || isLegacyRedotPay) "UZX Wallet" else savedWalletName
        // When a usable name exists, each remaining text field is read independently. The
        // getString default covers a missing key, and the elvis only satisfies Kotlin's non-null
        // type.
        val finalWalletShort = if (savedWalletName == null || isLegacyRedotPay) "UZX" else (prefs.getString(KEY_WALLET_SHORT_NAME, "UZX") ?: "UZX")
        val finalWalletSub = if (savedWalletName == null || isLegacyRedotPay) "محفظة الأصول والبطاقات المشفرة الذاتية UZX" else (prefs.getString(KEY_WALLET_SUBTITLE, "محفظة الأصول والبطاقات المشفرة الذاتية UZX") ?: "محفظة الأصول والبطاقات المشفرة الذاتية UZX")
        val finalWalletCard = if (savedWalletName == null || isLegacyRedotPay) "UZX CARD" else (prefs.getString(KEY_WALLET_CARD_BRAND, "UZX CARD") ?: "UZX CARD")
        val finalControlName = if (savedWalletName == null || isLegacyRedotPay) "مركز عمليات UZX الموحد" else (prefs.getString(KEY_CONTROL_APP_NAME, "مركز عمليات UZX الموحد") ?: "مركز عمليات UZX الموحد")
        val finalControlSub = if (savedWalletName == null || isLegacyRedotPay) "منظومة الرقابة المالية وإدارة السيولة والمطابقة" else (prefs.getString(KEY_CONTROL_APP_SUBTITLE, "منظومة الرقابة المالية وإدارة السيولة والمطابقة") ?: "منظومة الرقابة المالية وإدارة السيولة والمطابقة")
        // The wallet icon is reset together with the texts in the missing or legacy case.
        val finalWalletIconId = if (savedWalletName == null || isLegacyRedotPay) "UZX_CRIMSON" else (prefs.getString(KEY_WALLET_ICON_ID, "UZX_CRIMSON") ?: "UZX_CRIMSON")
        // The control icon and both accents fall outside the reset and are always read from
        // preferences. A legacy install therefore keeps its saved control icon and accents while
        // its texts are replaced.
        val finalControlIconId = prefs.getString(KEY_CONTROL_ICON_ID, "EXECUTIVE_NAVY") ?: "EXECUTIVE_NAVY"
        // Accents stay as hex strings and are neither parsed nor validated here. Whatever string
        // was saved is passed on unchanged.
        val finalPrimaryAccent = prefs.getString(KEY_PRIMARY_ACCENT, "#EA3943") ?: "#EA3943"
        val finalSecondaryAccent = prefs.getString(KEY_SECONDARY_ACCENT, "#10B981") ?: "#10B981"

        // The resolved values live only in memory; init never writes them back. For a legacy
        // install, the preferences keep the old name, and the replacement is recomputed in each
        // new process until saveBranding stores something else.
        val branding = AppBranding(
            walletName = finalWalletName,
            walletShortName = finalWalletShort,
            walletSubtitle = finalWalletSub,
            walletCardBrand = finalWalletCard,
            controlAppName = finalControlName,
            controlAppSubtitle = finalControlSub,
            walletIconId = finalWalletIconId,
            controlIconId = finalControlIconId,
            primaryAccentHex = finalPrimaryAccent,
            secondaryAccentHex = finalSecondaryAccent
        )
        // The flow is updated before the flag is set. Collectors get the loaded branding as soon
        // as this assignment runs.
        _brandingState.value = branding
        isInitialized = true
    }

    /**
     * Replaces the branding wholesale. There is no isInitialized check, and callers must pass
     * every field, because all ten are overwritten.
     */
    fun saveBranding(context: Context, newBranding: AppBranding) {
        // Memory is updated before the write, so the UI reflects the change immediately. apply()
        // persists in the background, so the flow may already show a value whose disk write has
        // not finished.
        _brandingState.value = newBranding
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // All ten fields go through one editor and are committed together. A later init in a new
        // process reads them back unless the saved wallet name is the legacy literal, which
        // triggers the text reset again.
        prefs.edit()
            .putString(KEY_WALLET_NAME, newBranding.walletName)
            .putString(KEY_WALLET_SHORT_NAME, newBranding.walletShortName)
            .putString(KEY_WALLET_SUBTITLE, newBranding.walletSubtitle)
            .putString(KEY_WALLET_CARD_BRAND, newBranding.walletCardBrand)
            .putString(KEY_CONTROL_APP_NAME, newBranding.controlAppName)
            .putString(KEY_CONTROL_APP_SUBTITLE, newBranding.controlAppSubtitle)
            .putString(KEY_WALLET_ICON_ID, newBranding.walletIconId)
            .putString(KEY_CONTROL_ICON_ID, newBranding.controlIconId)
            .putString(KEY_PRIMARY_ACCENT, newBranding.primaryAccentHex)
            .putString(KEY_SECONDARY_ACCENT, newBranding.secondaryAccentHex)
            .apply()
    }

    /**
     * Stores the AppBranding() constructor values rather than removing keys. init's fallback
     * literals apply only to missing keys, so after a reset the AppBranding() values are what
     * persist and reload.
     */
    fun resetToDefault(context: Context) {
        saveBranding(context, AppBranding())
    }

    /**
     * A linear search by exact id that never returns null: an unknown or empty id yields the first
     * option. first() cannot throw here, because the catalog is a fixed, non-empty list.
     */
    fun getWalletIcon(iconId: String): AppIconOption {
        return walletIconOptions.firstOrNull { it.id == iconId } ?: walletIconOptions.first()
    }

    /**
     * Same lookup as getWalletIcon, over the control catalog.
     */
    fun getControlIcon(iconId: String): AppIconOption {
        return controlIconOptions.firstOrNull { it.id == iconId } ?: controlIconOptions.first()
    }

    /**
     * Reads a snapshot of the current flow value, so the result does not update by itself. UI that
     * must follow changes should derive the icon from branding instead.
     */
    fun getActiveWalletIcon(): AppIconOption {
        return getWalletIcon(_brandingState.value.walletIconId)
    }

    /**
     * The control-icon counterpart. It is also a one-time snapshot resolved through
     * getControlIcon's first-entry fallback.
     */
    fun getActiveControlIcon(): AppIconOption {
        return getControlIcon(_brandingState.value.controlIconId)
    }
}
