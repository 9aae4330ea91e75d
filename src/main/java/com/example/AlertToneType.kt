/*
 * Four alert tones for the agent to choose from, each with an Arabic label and an Arabic
 * description to display; the enum only names the tones and holds no playback code.
 */
package com.example

// ==========================================
// أنواع نغمات تنبيه الوكيل الصوتية
// ==========================================
enum class AlertToneType(val labelAr: String, val descriptionAr: String) {
    SYSTEM_NOTIFICATION("نغمة النظام الافتراضية", "نغمة رنين الإشعارات الرسمية لنظام أندرويد"),
    DOUBLE_BEEP("تنبيه مزدوج (Double Beep)", "نغمة مالية حادة ومميزة للتنبيه السريع"),
    TRIPLE_PULSE("نبضات ثلاثية عاجلة (Triple Pulse)", "ثلاث نغمات متتالية لضمان لفت الانتباه للطلبات العاجلة"),
    RADAR_CHIME("رادار النداء (Call Alert)", "رنين مستمر للتأكيد على سرعة الاستجابة")
}
