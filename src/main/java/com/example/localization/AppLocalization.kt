package com.example.localization

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// Saved language preference, switching the active language, and looking up localized strings.
// Uses the following member, declared with the rest of the object:
//   private val strings: Map<String, Triple<String, String, String>>
object AppLocalization {
    // Storage for the selected language
    private var prefs: SharedPreferences? = null

    // Reactive state holding the currently active language
    private val _currentLanguage = MutableStateFlow(AppLanguage.EN)
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage.asStateFlow()

    // Initializes the object with an Android context and loads any saved language from SharedPreferences
    fun init(context: Context) {
        // Runs once; later calls with another context are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("uzx_app_language_prefs", Context.MODE_PRIVATE)
            val savedCode = prefs?.getString("selected_app_language", "en") ?: "en"
            // Not persisted because the value was just read from storage; an unrecognized saved
            // code becomes English in memory only.
            setLanguageByCode(savedCode, persist = false)
        }
    }

    // Switches the language immediately by enum value, optionally persisting it to SharedPreferences
    fun setLanguage(lang: AppLanguage, persist: Boolean = true) {
        _currentLanguage.value = lang
        // Before init, prefs is null and nothing is saved, but the in-memory language still
        // changes.
        if (persist) {
            prefs?.edit()?.putString("selected_app_language", lang.code)?.apply()
        }
    }

    // Switches the language by code or name (Arabic and Russian); anything else selects English
    fun setLanguageByCode(code: String, persist: Boolean = true) {
        // Lowercasing lets "AR" or "Arabic" match.
        val lang = when (code.lowercase()) {
            "ar", "العربية", "arabic" -> AppLanguage.AR
            "ru", "русский", "russian" -> AppLanguage.RU
            else -> AppLanguage.EN
        }
        setLanguage(lang, persist)
    }

    // Returns the localized string for the given key using the currently active language
    fun get(key: String): String {
        // An unknown key returns the key itself, never null or an empty string.
        val triple = strings[key] ?: return key
        return when (_currentLanguage.value) {
            // Triple order is Arabic, English, Russian, so English is the second element, not the
            // first.
            AppLanguage.AR -> triple.first
            AppLanguage.EN -> triple.second
            AppLanguage.RU -> triple.third
        }
    }

    // Returns the localized string for the given key using an explicitly provided language
    fun get(key: String, lang: AppLanguage): String {
        val triple = strings[key] ?: return key
        return when (lang) {
            AppLanguage.AR -> triple.first
            AppLanguage.EN -> triple.second
            AppLanguage.RU -> triple.third
        }
    }
}
