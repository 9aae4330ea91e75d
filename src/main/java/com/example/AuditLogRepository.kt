/*
 * Holds a fixed, in-memory list of audit log entries and filters them for display. `initialLogs`
 * is built once when the singleton object is first used. `filterLogs` applies five independent
 * predicates to each entry: free-text query, action type, username, severity and date. It keeps
 * only the entries that pass all five, in their original order. No state changes between calls, so
 * the same arguments always give the same result. Callers can pass their own list in place of the
 * seed data.
 */
package com.example

/**
 * Kotlin `object`, so there is one shared instance, and its properties are initialised on first
 * access to the object.
 */
object AuditLogRepository {
    /**
     * Ten seed entries, ordered newest first by `timestamp`, with `id`s running in sequence from
     * AUD-101 to AUD-110. Each `dateKey` is a relative day label that agrees with that entry's
     * `timestamp`; the date filter reads both fields. `payloadJson` is a `trimIndent`ed multi-line
     * string that is never parsed here, only searched as text. `severity` takes one of three
     * values across the set: CRITICAL, WARNING and INFO. The list comes from `listOf`, so it is
     * exposed read-only.
     */
    val initialLogs = listOf(
        AuditLogEntry(
            id = "AUD-101",
            username = "superadmin",
            actorRole = "SUPER_ADMIN",
            actionType = "SEED_DECRYPT",
            actionTitle = "فك تشفير كلمات استعادة Seed",
            details = "تمت المصادقة البيومترية بنجاح وفك تشفير محفظة TRC-20 الأساسية باستخدام AES-256-GCM في الذاكرة المعزولة.",
            ipAddress = "192.168.1.105",
            timestamp = "2026-09-11 15:25",
            dateKey = "اليوم",
            severity = "CRITICAL",
            payloadJson = """
                {
                  "audit_id": "AUD-101",
                  "action": "SEED_DECRYPT",
                  "severity": "CRITICAL",
                  "actor": {
                    "username": "superadmin",
                    "role": "SUPER_ADMIN",
                    "ip_address": "192.168.1.105",
                    "auth_factor": "BIOMETRIC_FACE_ID"
                  },
                  "crypto_security": {
                    "algorithm": "AES-256-GCM",
                    "isolated_memory": true,
                    "wallet_id": "wlt_master_trc20_01",
                    "derivation_path": "m/44'/195'/0'/0/0",
                    "decryption_latency_ms": 42,
                    "session_token": "sess_sec_9918231"
                  },
                  "timestamp": "2026-09-11T15:25:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-102",
            username = "system_bullmq",
            actorRole = "SYSTEM",
            actionType = "BATCH_QUEUE_EXEC",
            actionTitle = "معالجة 25 دفعة إيداع شبكية",
            details = "محرك طوابير BullMQ و Redis قام بمعالجة دفعات متزامنة لتوزيع السيولة التلقائي.",
            ipAddress = "10.0.4.12",
            timestamp = "2026-09-11 14:50",
            dateKey = "اليوم",
            severity = "INFO",
            payloadJson = """
                {
                  "audit_id": "AUD-102",
                  "action": "BATCH_QUEUE_EXEC",
                  "engine": "BullMQ + Redis 7",
                  "queue": "deposit-settlement-queue",
                  "job_id": "job_bull_847192",
                  "batch_size": 25,
                  "total_volume_usdt": 37500,
                  "strategy": "BALANCED_STAKE_INSURANCE",
                  "assigned_agents": 5,
                  "networks": {
                    "TRC20": 16,
                    "BEP20": 6,
                    "ERC20": 3
                  },
                  "timestamp": "2026-09-11T14:50:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-103",
            username = "agent_1",
            actorRole = "AGENT",
            actionType = "DEPOSIT_MATCH",
            actionTitle = "تأكيد مطابقة إيداع USDT",
            details = "مطابقة فورية للطلب #ORD-9821 بمبلغ 1,500 USDT وشبكة TRC-20 واحتساب عمولة 1.5% (22.5 USDT).",
            ipAddress = "203.0.113.44",
            timestamp = "2026-09-11 14:15",
            dateKey = "اليوم",
            severity = "INFO",
            payloadJson = """
                {
                  "audit_id": "AUD-103",
                  "order_id": "ORD-9821",
                  "actor": {
                    "username": "agent_1",
                    "role": "AGENT",
                    "ip_address": "203.0.113.44"
                  },
                  "settlement": {
                    "amount_usdt": 1500,
                    "network": "TRC-20",
                    "tx_hash": "0x8f2a11b93cd4e58a27b9938f29402184918e9a2b8e3",
                    "agent_commission_pct": 1.5,
                    "agent_earned_usdt": 22.5,
                    "match_latency_sec": 18
                  },
                  "status": "CONFIRMED",
                  "timestamp": "2026-09-11T14:15:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-104",
            username = "superadmin",
            actorRole = "SUPER_ADMIN",
            actionType = "INSURANCE_UPDATE",
            actionTitle = "تعديل الحد التأميني لوكيل",
            details = "تعديل سقف التأمين المالي للوكيل الميداني agent_3 من 5,000 USDT إلى 7,500 USDT وتنشيط المحافظ.",
            ipAddress = "192.168.1.105",
            timestamp = "2026-09-11 13:40",
            dateKey = "اليوم",
            severity = "WARNING",
            payloadJson = """
                {
                  "audit_id": "AUD-104",
                  "target_agent": "agent_3",
                  "approved_by": "superadmin",
                  "previous_threshold": 5000,
                  "new_threshold": 7500,
                  "currency": "USDT",
                  "collateral_escrow": 2500,
                  "reason": "Riyadh market expansion & stellar compliance",
                  "timestamp": "2026-09-11T13:40:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-105",
            username = "agent_3",
            actorRole = "AGENT",
            actionType = "LOGIN",
            actionTitle = "تسجيل دخول وكيل ناجح",
            details = "تسجيل دخول معتمد عبر بصمة الوجه ورمز التوثيق الثنائي من مدينة الرياض.",
            ipAddress = "203.0.113.20",
            timestamp = "2026-09-10 22:10",
            dateKey = "أمس",
            severity = "INFO",
            payloadJson = """
                {
                  "audit_id": "AUD-105",
                  "auth_event": "AGENT_LOGIN_SUCCESS",
                  "username": "agent_3",
                  "auth_mechanisms": ["2FA_TOTP", "BIOMETRICS"],
                  "device": "Google Pixel 7 Pro (Android 14)",
                  "geo_location": {
                    "country": "Saudi Arabia",
                    "city": "Riyadh",
                    "ip": "203.0.113.20"
                  },
                  "session_ttl_hours": 24,
                  "timestamp": "2026-09-10T22:10:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-106",
            username = "agent_2",
            actorRole = "AGENT",
            actionType = "SECURITY_ALERT",
            actionTitle = "محاولة استعلام خارج النطاق المسند",
            details = "حاول الوكيل agent_2 طلب كشف حركة محفظة غير مخصصة له، وتم حظر الطلب تلقائياً وتسجيل التحذير.",
            ipAddress = "203.0.113.18",
            timestamp = "2026-09-10 19:15",
            dateKey = "أمس",
            severity = "CRITICAL",
            payloadJson = """
                {
                  "audit_id": "AUD-106",
                  "alert_type": "UNAUTHORIZED_WALLET_SCOPE",
                  "violator": "agent_2",
                  "ip_address": "203.0.113.18",
                  "attempted_endpoint": "/api/wallets/vault/private-keys",
                  "target_wallet": "wlt_cold_storage_reserve_01",
                  "automated_defense": "REVOKE_SESSION_AND_SUSPEND",
                  "threat_score": 94,
                  "timestamp": "2026-09-10T19:15:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-107",
            username = "agent_4",
            actorRole = "AGENT",
            actionType = "DEPOSIT_MATCH",
            actionTitle = "تأكيد إيداع شبكة BEP-20",
            details = "مطابقة طلب إيداع #ORD-8410 بمبلغ 800 USDT وتسجيله في سجل التدقيق.",
            ipAddress = "203.0.113.92",
            timestamp = "2026-09-08 11:30",
            dateKey = "هذا الأسبوع",
            severity = "INFO",
            payloadJson = """
                {
                  "audit_id": "AUD-107",
                  "order_id": "ORD-8410",
                  "username": "agent_4",
                  "network": "BEP-20 (BNB Chain)",
                  "amount_usdt": 800,
                  "agent_fee_earned": 12.0,
                  "block_number": 39182910,
                  "timestamp": "2026-09-08T11:30:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-108",
            username = "superadmin",
            actorRole = "SUPER_ADMIN",
            actionType = "SECURITY_ALERT",
            actionTitle = "تغيير مفتاح تشفير الجلسة الرئيسية",
            details = "تحديث دوري لمفاتيح التوقيع الرقمي لجلسات الوكلاء عبر الخادم المركزي.",
            ipAddress = "192.168.1.105",
            timestamp = "2026-09-07 09:00",
            dateKey = "هذا الأسبوع",
            severity = "WARNING",
            payloadJson = """
                {
                  "audit_id": "AUD-108",
                  "key_rotation_id": "rot_hsm_2026_q3_09",
                  "operator": "superadmin",
                  "algorithms": ["Ed25519", "HMAC-SHA256"],
                  "invalidated_tokens_count": 14,
                  "next_rotation_due": "2026-10-11",
                  "timestamp": "2026-09-07T09:00:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-109",
            username = "agent_1",
            actorRole = "AGENT",
            actionType = "LOGIN",
            actionTitle = "تسجيل دخول وتجديد جلسة عمل",
            details = "تسجيل دخول ناجح للوكيل المعتمد وتنشيط مفاتيح التشفير المؤقتة.",
            ipAddress = "203.0.113.44",
            timestamp = "2026-09-06 17:00",
            dateKey = "الأسبوع الماضي",
            severity = "INFO",
            payloadJson = """
                {
                  "audit_id": "AUD-109",
                  "username": "agent_1",
                  "action": "LOGIN",
                  "ip_address": "203.0.113.44",
                  "auth_method": "PASSKEY_2FA",
                  "timestamp": "2026-09-06T17:00:00Z"
                }
            """.trimIndent()
        ),
        AuditLogEntry(
            id = "AUD-110",
            username = "agent_3",
            actorRole = "AGENT",
            actionType = "DEPOSIT_MATCH",
            actionTitle = "تأكيد إيداع فوري TRC-20",
            details = "تسوية ومطابقة فورية لإيداع 3,200 USDT لحساب عميل محلي.",
            ipAddress = "203.0.113.20",
            timestamp = "2026-09-05 10:20",
            dateKey = "الأسبوع الماضي",
            severity = "INFO",
            payloadJson = """
                {
                  "audit_id": "AUD-110",
                  "order_id": "ORD-7192",
                  "username": "agent_3",
                  "amount_usdt": 3200,
                  "network": "TRC-20",
                  "timestamp": "2026-09-05T10:20:00Z"
                }
            """.trimIndent()
        )
    )

    /**
     * Every string filter defaults to the same sentinel value, which disables that filter, so
     * calling with no arguments returns all of `logs` unchanged. The custom start and end bounds
     * are read only when `datePreset` selects the custom-range branch; the other presets ignore
     * them. `logs` defaults to the seed list but can be any list of entries.
     */
    fun filterLogs(
        query: String = "",
        actionType: String = "الكل",
        username: String = "الكل",
        datePreset: String = "الكل",
        customStartDate: String = "",
        customEndDate: String = "",
        severity: String = "الكل",
        logs: List<AuditLogEntry> = initialLogs
    ): List<AuditLogEntry> {
        // `filter` builds a new list and never mutates `logs`. Entries keep their input order, so
        // the seed data stays newest first.
        return logs.filter { log ->
            // 1. Search query filter
            val matchesQuery = if (query.isBlank()) {
                // `isBlank` is true for empty and whitespace-only text, so a query of spaces
                // matches every entry.
                true
            } else {
                // Case-insensitive substring match over seven fields, including the raw JSON
                // payload. A query can therefore match an entry through text the user never sees
                // in the title. For example, "agent_3" matches AUD-104, whose actor is superadmin,
                // because that agent's name appears in its details and payload. Searching for a
                // JSON key such as "order_id" matches every entry whose payload contains that key.
                log.actionTitle.contains(query, ignoreCase = true) ||
                log.details.contains(query, ignoreCase = true) ||
                log.username.contains(query, ignoreCase = true) ||
                log.ipAddress.contains(query, ignoreCase = true) ||
                log.id.contains(query, ignoreCase = true) ||
                log.actionType.contains(query, ignoreCase = true) ||
                log.payloadJson.contains(query, ignoreCase = true)
            }

            // 2. Action type filter
            val matchesActionType = if (actionType == "الكل") true else log.actionType == actionType

            // 3. Username/Agent filter
            val matchesUsername = if (username == "الكل") true else log.username.equals(username, ignoreCase = true)

            // 4. Severity filter
            val matchesSeverity = if (severity == "الكل") true else log.severity == severity

            // 5. Date filter
            val logDatePrefix = log.timestamp.split(" ").firstOrNull() ?: ""
            // `logDatePrefix` is everything before the first space of `timestamp`, so with the
            // seed format it is the year-month-day part. A timestamp without a space yields the
            // whole string. An unrecognised preset falls through to `else` and matches everything,
            // the same as the sentinel.
            val matchesDate = when (datePreset) {
                "الكل" -> true
                "اليوم" -> log.dateKey == "اليوم" || logDatePrefix == "2026-09-11"
                "أمس" -> log.dateKey == "أمس" || logDatePrefix == "2026-09-10"
                "هذا الأسبوع" -> {
                    // This preset checks only the date prefix against a fixed lower bound and
                    // ignores `dateKey`. Because there is no upper bound, entries from the first
                    // two named presets also pass. In the seed data it keeps AUD-101 through
                    // AUD-108 and drops AUD-109 and AUD-110.
                    logDatePrefix >= "2026-09-07"
                }
                "نطاق مخصص" -> {
                    // String `>=` on zero-padded year-month-day text orders the same way as the
                    // calendar. This holds only when the bound uses that same form; any other
                    // format compares character by character and gives meaningless results. A
                    // blank bound leaves that side of the range open.
                    val afterStart = if (customStartDate.isBlank()) true else logDatePrefix >= customStartDate
                    // Both bounds are inclusive and only the date part is compared. An end bound
                    // equal to an entry's day therefore keeps that entry whatever its time of day.
                    val beforeEnd = if (customEndDate.isBlank()) true else logDatePrefix <= customEndDate
                    // With both bounds blank the custom range accepts every entry. With the start
                    // after the end, no entry can pass both tests.
                    afterStart && beforeEnd
                }
                else -> true
            }

            // Plain AND of the five results, so their order does not change the outcome. Action
            // type and severity must match exactly, including case, while username ignores case.
            // For example, a username of "AGENT_1" still selects agent_1's entries, but a severity
            // of "info" matches none.
            matchesQuery && matchesActionType && matchesUsername && matchesSeverity && matchesDate
        }
    }
}
