/*
 * Each supported app language has a code, a native-script title and a flag emoji.
 */
package com.example.localization

enum class AppLanguage(val code: String, val title: String, val flagEmoji: String) {
    EN("en", "English", "🇺🇸"),
    AR("ar", "العربية", "🇸🇦"),
    RU("ru", "Русский", "🇷🇺");
}
