package com.example.localization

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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale

/**
 * Локальный словарь для перевода интерфейса.
 * Если перевода для ключа нет, возвращается сам ключ.
 */

// Поддерживаемые языки
enum class AppLanguage(val code: String, val flagEmoji: String, val title: String) {
    EN("en", "🇺🇸", "English"),
    RU("ru", "🇷🇺", "Русский"),
    AR("ar", "🇸🇦", "العربية")
}

object AppLocalization {
    // Состояние текущего языка для реактивного UI
    private val _currentLanguage = MutableStateFlow(AppLanguage.EN)
    /**
     * This is a read-only view; the value changes only through setLanguage and the init block.
     */
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage.asStateFlow()

    /**
     * Словарь переводов.
     * Структура: ключ -> [EN, RU, AR]
     */
    private val translationDict = mapOf(
        // Прогресс и вкладки
        "Dashboard Title" to arrayOf("Routine Progress", "Прогресс дня", "تقدمك اليومي"),
        "Lessons & Focus Tabs" to arrayOf("Lessons", "Уроки", "الدروس"),
        "Exp Points" to arrayOf("XP", "Опыт", "نقاط الخبرة"),
        "Empty Section" to arrayOf("Your mindset map is empty. Press 'Generate AI Ideas'.", "Карта мышления пуста. Нажмите 'Сгенерировать идеи ИИ'.", "خريطتك شاغرة. اضغط 'توليد أفكار الذكاء الاصطناعي'."),

        // Кнопки AI и детализации
        "Generate AI Ideas" to arrayOf("Generate AI Ideas", "Сгенерировать идеи ИИ", "توليد أفكار الذكاء الاصطناعي"),
        "Deep Dive" to arrayOf("Deep Dive", "Глубокое погружение", "تعمّق"),
        "Close Tooltip" to arrayOf("Close", "Закрыть", "إغلاق"),
        
        // Вспомогательные слова
        "Content Area" to arrayOf("Content Area", "Область контента", "مساحة المحتوى"),
        "Analyzing" to arrayOf("Analyzing", "Анализ", "تحليل"),
        "Rules & Links" to arrayOf("Rules & Links", "Правила и связи", "القواعد والروابط"),
        "Vocabulary" to arrayOf("Vocabulary", "Словарь", "المفردات"),
        "Quick Quiz Missing" to arrayOf("Quick Quiz missing", "Быстрый тест недоступен", "الاختبار السريع غير متوفر"),
        "Quiz Note" to arrayOf("Keep memorizing each chapter daily to answer quiz questions.", "Запоминайте каждую главу ежедневно, чтобы сдать тест.", "احفظ كل فصل يومياً لتتمكن من اجتياز الاختبار.")
    )

    /**
     * Возвращает перевод слова/фразы для указанного языка
     */
    fun get(key: String, language: AppLanguage = _currentLanguage.value): String {
        // Each array is read by position in the order EN, RU, AR, so every entry needs exactly
        // three strings; a shorter array throws at runtime when a later language is chosen.
        val values = translationDict[key]
        if (values != null) {
            return when (language) {
                AppLanguage.EN -> values[0]
                AppLanguage.RU -> values[1]
                AppLanguage.AR -> values[2]
            }
        }
        
        // Перевода нет: возвращаем сам ключ.
        return key
    }

    /**
     * Переключает язык
     */
    fun setLanguage(lang: AppLanguage, isManual: Boolean = true) {
        // StateFlow skips equal values, so choosing the language that is already active does not
        // notify collectors or cause recomposition.
        _currentLanguage.value = lang
    }

    /**
     * Property initializers and init blocks run in source order, so _currentLanguage starts as EN
     * and is then replaced here, on the first access to AppLocalization.
     */
    init {
        // Locale.language is the lowercase ISO 639 code, so "ru" from a ru-RU device selects RU;
        // any language other than ru or ar falls back to EN.
        val sysLang = Locale.getDefault().language
        _currentLanguage.value = when {
            sysLang.startsWith("ru") -> AppLanguage.RU
            sysLang.startsWith("ar") -> AppLanguage.AR
            else -> AppLanguage.EN
        }
    }
}

// Compose Helper: Извлекает актуальный перевод для Composable функций.
// При смене языка в UI делается рекомпозиция, и все строки обновляются!
@Composable
fun loc(key: String): String {
    // Subscribing here, rather than relying on the default argument of get, makes Compose track
    // the language and recompose callers when it changes.
    val lang by AppLocalization.currentLanguage.collectAsState()
    // For example, "Select Language" has no dictionary entry, so this returns "Select Language"
    // unchanged for every language.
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
    // The remembered flag lives only while the capsule is in composition, so the dialog starts
    // closed each time the capsule is added again.
    var showDialog by remember { mutableStateOf(false) }
    val lang by AppLocalization.currentLanguage.collectAsState()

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
        LanguageSelectionDialog(
            onDismiss = { showDialog = false }
        )
    }
}

@Composable
fun LanguageSelectionDialog(
    onDismiss: () -> Unit
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val lang by AppLocalization.currentLanguage.collectAsState()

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
                // Rows follow the enum declaration order, which is also the order of the
                // translation arrays.
                AppLanguage.values().forEach { targetLang ->
                    val isActive = lang == targetLang
                    
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The new language is applied before the dialog closes, so the
                                // capsule shows the new title as the dialog goes away.
                                AppLocalization.setLanguage(targetLang, isManual = true)
                                onDismiss()

                                // Уведомление о смене языка
                                val msg = when (targetLang) {
                                    AppLanguage.EN -> "Language set to English 🇺🇸"
                                    AppLanguage.RU -> "Язык изменен на Русский 🇷🇺"
                                    AppLanguage.AR -> "تم ضبط اللغة: العربية 🇸🇦"
                                }
                                // The context comes from composition time, and the toast is shown
                                // after the dialog is closed.
                                android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
                            },
                        shape = RoundedCornerShape(10.dp),
                        color = if (isActive) Color(0xFF0284C7).copy(alpha = 0.25f) else Color(0xFF0F172A),
                        border = BorderStroke(1.dp, if (isActive) Color(0xFF38BDF8) else Color(0xFF1E293B))
                    ) {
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
                            // Only the row for the current language gets the check mark, and it
                            // sits at the right end because of SpaceBetween.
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
