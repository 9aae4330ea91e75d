/*
 * Holds one app-wide active language as a StateFlow and looks up Arabic, English or Russian text
 * for string keys. The language is first taken from the device locale when the object is first
 * used, then replaced by a value stored in SharedPreferences once init(context) runs. Composables
 * read the flow with collectAsState, so any change made through setLanguage recomposes every loc
 * call and the switcher capsule. The capsule opens a dialog with one row per AppLanguage, and
 * tapping a row sets and saves that language, closes the dialog and shows a toast. Until
 * init(context) has run, prefs is null, so choices work for the current process but are not saved.
 */
package com.example.localization

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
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
    /**
     * Read-only view for callers; the value changes only through setLanguage, which
     * setLanguageByCode and init(context) also use.
     */
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage.asStateFlow()

    // Localized texts by key, in the order (Arabic, English, Russian); an unknown key renders as itself.
    // "Select Language" deliberately has no entry.
    private val strings: Map<String, Triple<String, String, String>> = mapOf(
        "agent_logout" to Triple("تسجيل الخروج", "Log out", "Выйти"),
        "mark_all_read" to Triple("تعليم الكل كمقروء", "Mark all as read", "Отметить все как прочитанные"),
        "no_notifications" to Triple("لا توجد إشعارات", "No notifications", "Нет уведомлений"),
        "mark_read" to Triple("تعليم كمقروء", "Mark as read", "Отметить как прочитанное"),
        "security_recheck" to Triple("إعادة الفحص", "Check again", "Проверить снова"),
        "security_open_settings" to Triple("فتح الإعدادات", "Open settings", "Открыть настройки"),

        // Прогресс и вкладки
        "Dashboard Title" to Triple("تقدمك اليومي", "Routine Progress", "Прогресс дня"),
        "Lessons & Focus Tabs" to Triple("الدروس", "Lessons", "Уроки"),
        "Exp Points" to Triple("نقاط الخبرة", "XP", "Опыт"),
        "Empty Section" to Triple("خريطتك شاغرة. اضغط 'توليد أفكار الذكاء الاصطناعي'.", "Your mindset map is empty. Press 'Generate AI Ideas'.", "Карта мышления пуста. Нажмите 'Сгенерировать идеи ИИ'."),

        // Кнопки AI и детализации
        "Generate AI Ideas" to Triple("توليد أفكار الذكاء الاصطناعي", "Generate AI Ideas", "Сгенерировать идеи ИИ"),
        "Deep Dive" to Triple("تعمّق", "Deep Dive", "Глубокое погружение"),
        "Close Tooltip" to Triple("إغلاق", "Close", "Закрыть"),
        
        // Вспомогательные слова
        "Content Area" to Triple("مساحة المحتوى", "Content Area", "Область контента"),
        "Analyzing" to Triple("تحليل", "Analyzing", "Анализ"),
        "Rules & Links" to Triple("القواعد والروابط", "Rules & Links", "Правила и связи"),
        "Vocabulary" to Triple("المفردات", "Vocabulary", "Словарь"),
        "Quick Quiz Missing" to Triple("الاختبار السريع غير متوفر", "Quick Quiz missing", "Быстрый тест недоступен"),
        "Quiz Note" to Triple("احفظ كل فصل يومياً لتتمكن من اجتياز الاختبار.", "Keep memorizing each chapter daily to answer quiz questions.", "Запоминайте каждую главу ежедневно, чтобы сдать тест.")
    )

    /**
     * Runs once, the first time the object is used, which is before any init(context) call.
     * Locale.language is the language part of the locale, so ru_RU gives "ru" and selects RU,
     * while fr_FR gives "fr" and falls through to EN.
     */
    init {
        val sysLang = Locale.getDefault().language
        _currentLanguage.value = when {
            sysLang.startsWith("ru") -> AppLanguage.RU
            sysLang.startsWith("ar") -> AppLanguage.AR
            else -> AppLanguage.EN
        }
    }

    // Initializes the object with an Android context and loads any saved language from SharedPreferences
    fun init(context: Context) {
        // The null check makes later calls do nothing. A second call with a different Context
        // keeps the first prefs and does not reload the saved value.
        if (prefs == null) {
            prefs = context.getSharedPreferences("uzx_app_language_prefs", Context.MODE_PRIVATE)
            // A missing key yields "en". The safe call and the elvis also cover a null result, so
            // setLanguageByCode always receives a non-null code.
            val savedCode = prefs?.getString("selected_app_language", "en") ?: "en"
            // persist = false because the value was just read from storage, so writing it back
            // would serve no purpose.
            setLanguageByCode(savedCode, persist = false)
        }
    }

    // Switches the language immediately by enum value, optionally persisting it to SharedPreferences
    fun setLanguage(lang: AppLanguage, persist: Boolean = true) {
        // StateFlow emits only when the new value differs from the current one, so choosing the
        // already active language causes no recomposition.
        _currentLanguage.value = lang
        if (persist) {
            // apply() writes in the background. If init(context) has not run, prefs is null and
            // the whole chain is skipped, so the choice lasts only for this process. The stored
            // lang.code is later read back through setLanguageByCode, which recognizes only the AR
            // and RU spellings; any other stored value becomes English.
            prefs?.edit()?.putString("selected_app_language", lang.code)?.apply()
        }
    }

    // Switches the language by code or name (Arabic and Russian); anything else selects English
    fun setLanguageByCode(code: String, persist: Boolean = true) {
        // lowercase() lets "RU", "Russian" and "ARABIC" match. Arabic and Cyrillic names are
        // compared exactly as they are written. For example, "de" selects EN.
        val lang = when (code.lowercase()) {
            "ar", "العربية", "arabic" -> AppLanguage.AR
            "ru", "русский", "russian" -> AppLanguage.RU
            else -> AppLanguage.EN
        }
        // Calls setLanguage with the caller's persist flag, so the init path stays read-only.
        setLanguage(lang, persist)
    }

    // Returns the localized string for the given key using the currently active language
    fun get(key: String): String {
        // Reads the language once at call time and does not subscribe to changes. A composable
        // that calls this directly will not update on a language switch, so it should use loc
        // instead.
        val triple = strings[key] ?: return key
        // The when has no else branch, so it must cover every enum value. Adding a language to
        // AppLanguage will not compile until a branch and a fourth text are added here and in the
        // other overload.
        return when (_currentLanguage.value) {
            AppLanguage.AR -> triple.first
            AppLanguage.EN -> triple.second
            AppLanguage.RU -> triple.third
        }
    }

    // Returns the localized string for the given key using an explicitly provided language
    fun get(key: String, lang: AppLanguage): String {
        // Same lookup, but for a language the caller supplies. loc uses this overload with the
        // value it has already collected, so the text matches the state that triggered the
        // recomposition.
        val triple = strings[key] ?: return key
        return when (lang) {
            AppLanguage.AR -> triple.first
            AppLanguage.EN -> triple.second
            AppLanguage.RU -> triple.third
        }
    }
}

// Compose Helper: Извлекает актуальный перевод для Composable функций.
// При смене языка в UI делается рекомпозиция, и все строки обновляются!
@Composable
fun loc(key: String): String {
    // Reading the delegated state inside this composable subscribes its caller's scope, so a
    // language change recomposes it and get returns the new text.
    val lang by AppLocalization.currentLanguage.collectAsState()
    return AppLocalization.get(key, lang)
}

/**
 * Капсула-переключатель языка
 */
@Composable
fun LanguageSwitcherCapsule(
    modifier: Modifier = Modifier,
    accentColor: Color = Color(0xFF38BDF8),
    cardBg: Color = Color(0xFF1E293B)
) {
    // remember keeps the flag across recompositions but not across configuration changes such as
    // rotation, after which the dialog starts closed.
    var showDialog by remember { mutableStateOf(false) }
    val lang by AppLocalization.currentLanguage.collectAsState()

    // The material3 Surface overload with onClick makes the whole capsule one tap target. Its
    // border is the accent colour at half opacity.
    Surface(
        onClick = { showDialog = true },
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = cardBg,
        border = BorderStroke(1.dp, accentColor.copy(alpha = 0.5f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Language,
                contentDescription = "Language",
                modifier = Modifier.size(16.dp),
                tint = accentColor
            )
            Spacer(modifier = Modifier.width(6.dp))
            // Shows the active language, for example its title followed by its flag, and updates
            // through the collected lang.
            Text(
                text = "${lang.title} ${lang.flagEmoji}",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    // Всплывающее диалоговое окно выбора языка
    if (showDialog) {
        // The dialog calls onDismiss both for Cancel and after a row is chosen, so either path
        // resets showDialog and removes the dialog from composition.
        LanguageSelectionDialog(
            onDismiss = { showDialog = false }
        )
    }
}

@Composable
fun LanguageSelectionDialog(
    onDismiss: () -> Unit
) {
    // Read during composition because a CompositionLocal cannot be read inside the click lambda.
    // The Toast below uses this captured value.
    val context = androidx.compose.ui.platform.LocalContext.current
    val lang by AppLocalization.currentLanguage.collectAsState()

    // confirmButton is empty because choosing a row already applies the choice and closes the
    // dialog, leaving Cancel as the only button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel", color = Color.LightGray)
            }
        },
        title = {
            Text(
                text = loc("Select Language"),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows follow the enum declaration order (EN, AR, RU).
                AppLanguage.values().forEach { targetLang ->
                    val isActive = lang == targetLang
                    
                    // Each row is its own Surface, and isActive decides its fill, border and text
                    // weight. The row matching the collected lang is highlighted.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Saves the choice, then closes the dialog. The rest of the lambda
                                // still runs after onDismiss, because the dialog only leaves
                                // composition on the next recomposition.
                                AppLocalization.setLanguage(targetLang, persist = true)
                                onDismiss()

                                // Уведомление о смене языка
                                val msg = when (targetLang) {
                                    AppLanguage.EN -> "Language set to English 🇺🇸"
                                    AppLanguage.RU -> "Язык изменен на Русский 🇷🇺"
                                    AppLanguage.AR -> "تم ضبط اللغة: العربية 🇸🇦"
                                }
                                // The message is written in the newly chosen language itself and
                                // does not come from the strings map.
                                android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
                            },
                        shape = RoundedCornerShape(10.dp),
                        color = if (isActive) Color(0xFF0284C7).copy(alpha = 0.25f) else Color(0xFF0F172A),
                        border = BorderStroke(1.dp, if (isActive) Color(0xFF38BDF8) else Color(0xFF1E293B))
                    ) {
                        // SpaceBetween places the flag and title at the start of the row and
                        // pushes the check mark to the far end.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = targetLang.flagEmoji,
                                    fontSize = 18.sp
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                Text(
                                    text = targetLang.title,
                                    color = if (isActive) Color.White else Color(0xFF94A3B8),
                                    fontSize = 14.sp,
                                    fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal
                                )
                            }
                            // Only the row for the active language shows the mark, so exactly one
                            // row has it at a time.
                            if (isActive) {
                                Text(
                                    text = "✓",
                                    color = Color(0xFF38BDF8),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Black
                                )
                            }
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color(0xFF131A29)
    )
}
