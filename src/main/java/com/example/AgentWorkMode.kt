/*
 * Two agent work modes, each with an Arabic label and a short Arabic subtext.
 */
package com.example

enum class AgentWorkMode(val arabicLabel: String, val subtext: String) {
    INSTANT_FLOW("المطابقة الفورية", "استجابة فورية لكافة الطلبات وتفعيل صفارة الإنذار"),
    HIGH_VALUE_AUDIT("التدقيق السيادي", "فحص دقيق ومراجعة موسعة للعمليات الكبرى")
}
