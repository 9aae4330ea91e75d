/*
 * Holds the chat state in three Compose snapshot lists (groups, members and messages), seeded with
 * fixed data and changed only by this object's functions. sendMessage appends a message and raises
 * a notification when it is urgent or critical. When a user sends their own text in a group that
 * includes the sentinel member, it also starts a background HTTP request, and the reply or a
 * fallback text is posted back through sendMessage on the main thread. The agent functions
 * normalize an agent id, create that agent's member entry when needed, and manage groups whose ids
 * are "agent_<id>_<creation time>". The queries filter the same lists to find a user's visible
 * groups, a group's members, or messages that match a search.
 */
package com.example

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.example.data.repository.AppNetworkConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A singleton, so every caller reads and changes the same three lists for the life of the process.
 */
object ChatRepository {
    /**
     * These are seed groups. Their ids are not prefixed with "agent_", so removeManagedGroup never
     * deletes them. The "notifs" group is shown to every user by groupsForUser.
     */
    val groups =
        mutableStateListOf(
            ChatGroup(
                id = "notifs",
                name = "مركز الإشعارات والإنذارات الرقابية",
                tag = "NOTIFS",
                description = "سجل الإشعارات المؤتمتة، الإنذارات الأمنية والتنبيهات النظامية بالغة الأهمية",
                isSystem = true,
                memberIds = mutableListOf("mem_system_sentinel", "mem_admin", "mem_compliance"),
            ),
            ChatGroup(
                id = "operations",
                name = "غرفة العمليات المركزية",
                tag = "OPS",
                description = "تنسيق ومطابقة عمليات الإيداع والصرف المباشر ومتابعة طلبات الوكلاء",
                isSystem = false,
                memberIds = mutableListOf("mem_admin", "mem_agent_cairo", "mem_agent_riyadh", "mem_system_sentinel"),
            ),
            ChatGroup(
                id = "treasury",
                name = "الخزينة وتسوية السيولة",
                tag = "TREASURY",
                description = "إدارة محافظ السيولة الرئيسية، أرصدة التأمين وإعادة التوازن المالي",
                isSystem = false,
                memberIds = mutableListOf("mem_admin", "mem_treasury_mgr", "mem_agent_cairo"),
            ),
            ChatGroup(
                id = "compliance",
                name = "فريق الامتثال ومكافحة الاحتيال",
                tag = "RISK",
                description = "مراقبة العناوين المشبوهة، تدقيق السجلات ومطابقة معايير AML/KYC الصارمة",
                isSystem = false,
                memberIds = mutableListOf("mem_admin", "mem_compliance", "mem_system_sentinel"),
            ),
            ChatGroup(
                id = "agents_dispatch",
                name = "قناة التوجيه والدعم المباشر",
                tag = "DISPATCH",
                description = "تواصل فوري عاجل مع الوكلاء المعتمدين لحل المعاملات المعلقة في النودات",
                isSystem = false,
                memberIds = mutableListOf("mem_admin", "mem_agent_cairo", "mem_agent_riyadh", "mem_node_watcher"),
            ),
        )
    /**
     * These are seed members. Read against the named arguments in addVirtualMember, the last two
     * flags are isOnline and isVirtual. The role strings matter elsewhere: ensureAgentMember looks
     * only at "AGENT" members, and getGroupMembers always includes "SUPER_ADMIN" and "SYSTEM"
     * members.
     */
    val members =
        mutableStateListOf(
            ChatMember("mem_admin", "الأدمن الرئيسي (Chief Officer)", "SUPER_ADMIN", "قائد العمليات المركزية", "الإدارة العليا للرقابة", true, false),
            ChatMember("mem_system_sentinel", "نظام الامتثال والمراقبة (Sentinel-System)", "SYSTEM", "نظام المراقبة والرصد الفوري", "الأمن السيبراني والرقابة المركزية", true, true),
            ChatMember("mem_treasury_mgr", "مدير الخزينة (Treasury Controller)", "TREASURY", "مسؤول السيولة والاحتياطي", "إدارة الأصول والخزائن", true, true),
            ChatMember("mem_compliance", "مراقب الامتثال (Compliance Officer)", "COMPLIANCE", "محقق AML وفحص العناوين", "الشؤون القانونية والمخاطر", true, true),
            ChatMember("mem_agent_cairo", "وكيل القاهرة المعتمد #01", "AGENT", "وكيل تنفيذ ومطابقة معتمد", "محطة القاهرة الإقليمية", true, true),
            ChatMember("mem_agent_riyadh", "وكيل الرياض المعتمد #03", "AGENT", "وكيل تنفيذ ومطابقة معتمد", "محطة الرياض الإقليمية", false, true),
            ChatMember("mem_node_watcher", "مراقب النودات (Node Watcher Service)", "SERVICE", "مراقب سلاسل TRC-20 & ERC-20", "البنية التحتية للبلوكشين", true, true),
        )
    /**
     * Messages for all groups are kept in one flat list and linked to a group by groupId.
     * Timestamps are display strings rather than times, so the list order is the only ordering.
     */
    val messages =
        mutableStateListOf(
            // Group: notifs
            ChatMessage(
                "msg_notif_1",
                "notifs",
                "mem_system_sentinel",
                "نظام الامتثال والمراقبة (Sentinel-System)",
                "SYSTEM",
                "تنبيه نظامي: تم تفعيل تشفير القنوات E2EE بخوارزمية AES-256 ومطابقة جميع مفاتيح التوقيع الرقمي بنجاح.",
                "13:45",
                isUrgent = false,
                severity = "INFO",
            ),
            ChatMessage(
                "msg_notif_2",
                "notifs",
                "mem_system_sentinel",
                "نظام الإنذار المبكر (Security Alert)",
                "SYSTEM",
                "إنذار عاجل: رصد محاولة مصادقة غير معتادة لعنوان IP خارجي تم صدها وتجميد الجلسة تلقائياً وفق بروتوكول الحماية الصارم.",
                "14:10",
                isUrgent = true,
                severity = "CRITICAL",
            ),
            ChatMessage(
                "msg_notif_3",
                "notifs",
                "mem_node_watcher",
                "مراقب النودات (Node Watcher)",
                "SENTINEL",
                "إشعار شبكة TRC-20: زمن تأكيد المعاملات الحالي مستقر عند 3 ثوانٍ ومتوسط رسوم الطاقة 13.5 TRX.",
                "14:25",
                severity = "INFO",
            ),
            // Group: operations
            ChatMessage(
                "msg_ops_1",
                "operations",
                "mem_system_sentinel",
                "غرفة العمليات المركزية (Automated Sentinel)",
                "SYSTEM",
                "تم ربط قناة الاتصال المباشرة المشفرة (P2P E2EE) بين الإدارة العليا وشبكة الوكلاء المعتمدين.",
                "14:00",
                isUrgent = false,
            ),
            ChatMessage(
                "msg_ops_2",
                "operations",
                "mem_admin",
                "الأدمن الرئيسي (Admin)",
                "SUPER_ADMIN",
                "تنبيه لجميع الوكلاء: يرجى التحقق بدقة من مبالغ شبكة TRC-20 ومطابقة كل إيداع فور وصوله بالثانية.",
                "14:15",
                isUrgent = true,
                severity = "HIGH",
                isPinned = true,
            ),
            ChatMessage(
                "msg_ops_3",
                "operations",
                "mem_agent_cairo",
                "وكيل القاهرة #1 (agent_1)",
                "AGENT",
                "مرفق لقطة شاشة لإشعار استلام الحوالة ومطابقة Hash البلوكشين لطلب #ORD-9821 بمبلغ 1500 USDT.",
                "14:32",
                txRef = "#ORD-9821",
                attachmentUri = "sample_receipt_image",
                attachmentType = "IMAGE",
                attachmentName = "deposit_receipt_ord9821.png",
                attachmentSizeStr = "1.8 MB",
            ),
            ChatMessage(
                "msg_ops_4",
                "operations",
                "mem_agent_riyadh",
                "وكيل الرياض #3 (agent_3)",
                "AGENT",
                "تسجيل فيديو توثيقي لفحص محفظة السيولة والتأكد من مطابقة أرصدة العقود الذكية بالثانية.",
                "14:48",
                isUrgent = false,
                attachmentUri = "sample_audit_video",
                attachmentType = "VIDEO",
                attachmentName = "audit_recording_liquidity.mp4",
                attachmentSizeStr = "8.4 MB",
                attachmentDurationStr = "0:45",
            ),
            // Group: treasury
            ChatMessage(
                "msg_tr_1",
                "treasury",
                "mem_treasury_mgr",
                "مدير الخزينة (Treasury Controller)",
                "TREASURY",
                "تقرير رصيد الخزينة: إجمالي السيولة الجاهزة 125,400.00 USDT موزعة على 4 محافظ نودات رئيسية بنسبة أمان 99.8%.",
                "14:20",
                severity = "INFO",
            ),
            ChatMessage(
                "msg_tr_2",
                "treasury",
                "mem_admin",
                "الأدمن الرئيسي (Admin)",
                "SUPER_ADMIN",
                "تمت الموافقة على تحويل 10,000 USDT من المحفظة الباردة إلى المحفظة التشغيلية لموازنة الضغط.",
                "14:35",
                txRef = "#TX-TR-8810",
            ),
            // Group: compliance
            ChatMessage(
                "msg_comp_1",
                "compliance",
                "mem_compliance",
                "مراقب الامتثال (Compliance)",
                "COMPLIANCE",
                "تم فحص العناوين الواردة خلال آخر 24 ساعة عبر Chainalysis وAML Sentinel Engine، لا توجد أي محافظ مدرجة في القوائم المحظورة.",
                "14:18",
                severity = "INFO",
            ),
            // Group: agents_dispatch
            ChatMessage(
                "msg_disp_1",
                "agents_dispatch",
                "mem_admin",
                "الأدمن الرئيسي (Admin)",
                "SUPER_ADMIN",
                "قناة التوجيه المباشر مفتوحة الآن للرد على استفسارات العقود الذكية وعمليات السحب اليدوي الاستثنائي.",
                "14:05",
            ),
        )

    /**
     * This gives the canonical form used for member ids and group-id prefixes. For example, "  Ali
     * B " becomes "ali_b". Only space characters are replaced, one underscore per space, so "a  b"
     * becomes "a__b". Kotlin's lowercase() uses the root locale, so the result does not depend on
     * the device language.
     */
    private fun normalizeAgentId(raw: String): String =
        raw
            .trim()
            .lowercase()
            .replace(" ", "_")

    /**
     * This is the single path for adding a message. Both user messages and generated system
     * replies come through here. The isMe and senderRole arguments decide whether a sentinel reply
     * is requested.
     */
    fun sendMessage(
        senderName: String,
        senderRole: String,
        text: String,
        isUrgent: Boolean = false,
        txRef: String? = null,
        groupId: String = "operations",
        severity: String = "NORMAL",
        isMe: Boolean = true,
        mediaUri: String? = null,
        mediaType: String? = null,
        mediaName: String? = null,
        mediaSizeFormatted: String? = null,
        mediaDuration: String? = null,
    ) {
        // A message needs either non-blank text or a media URI. A media-only message is kept, and
        // its text becomes empty after trimming.
        if (text.isBlank() && mediaUri == null) return
        val cleanText = text.trim()
        // Both ids come from the current time in milliseconds. The timestamp is a fixed display
        // string, not a recorded time.
        val newMsg =
            ChatMessage(
                id = "msg_" + System.currentTimeMillis(),
                groupId = groupId,
                senderId = "usr_" + System.currentTimeMillis(),
                senderName = senderName,
                senderRole = senderRole,
                text = cleanText,
                timestamp = "الآن",
                isMe = isMe,
                isUrgent = isUrgent,
                severity = severity,
                txRef = txRef,
                attachmentUri = mediaUri,
                attachmentType = mediaType,
                attachmentName = mediaName,
                attachmentSizeStr = mediaSizeFormatted,
                attachmentDurationStr = mediaDuration,
            )
        // The message is appended, so it appears last in its group's order.
        messages.add(newMsg)
        // A notification is raised if either condition holds. The severity check ignores case, so
        // a message with severity "critical" and isUrgent false still notifies. The notification
        // body falls back to a fixed text when the message has only an attachment.
        if (isUrgent || severity.equals("CRITICAL", ignoreCase = true)) {
            NotificationRepository.addNotification(
                "🚨 رسالة عاجلة في غرفة العمليات",
                "من $senderName: ${if (cleanText.isBlank()) "تم إرسال مرفق مشفر" else cleanText}",
                NotificationCategory.SECURITY,
                "CRITICAL",
                txRef,
                actionLabel = "فتح الدردشة",
            )
        }
        // The reply is requested only for the sender's own text. Messages with role SYSTEM or
        // SENTINEL, messages with isMe false, and media-only messages never trigger it. The
        // untrimmed text is what gets sent to the server.
        if (isMe && senderRole != "SYSTEM" && senderRole != "SENTINEL" && text.isNotBlank()) {
            triggerSentinelAiResponse(text, groupId)
        }
    }

    /**
     * This returns at once. The network work runs in a new IO coroutine, and every outcome ends in
     * exactly one sendMessage call for the same group.
     */
    fun triggerSentinelAiResponse(
        userMessage: String,
        groupId: String,
    ) {
        // If the group id is unknown, nothing happens. No request is made and no message is
        // posted.
        val group = getGroup(groupId) ?: return
        // Trigger auto-responder only in groups where Sentinel is present
        if (!group.memberIds.contains("mem_system_sentinel")) {
            return
        }

        // The coroutine runs on the IO dispatcher, because the blocking HTTP calls below must not
        // run on the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            // There is a 1.5 second wait before the request starts. The reply therefore always
            // arrives at least that long after the user's message.
            delay(1500)
            var conn: HttpURLConnection? = null
            try {
                val domainConfig = AppNetworkConfig.config.value
                val base = domainConfig.apiBaseUrl
                // If the configured base contains the placeholder host or "localhost", a fixed
                // local endpoint on port 4000 is used. Otherwise "/ai/chat" is appended to the
                // base. For example, a base ending in "/api" gives ".../api/ai/chat".
                val endpointUrl =
                    if (base.contains("nimbus.example") || base.contains("localhost")) {
                        "http://10.0.2.2:4000/api/ai/chat"
                    } else {
                        "$base/ai/chat"
                    }
                val url = URL(endpointUrl)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.setRequestProperty("Accept", "application/json")
                conn.doOutput = true
                // The connect limit is 8 seconds and the read limit is 12 seconds. Exceeding
                // either throws, and the catch block then posts the acknowledgement text.
                conn.connectTimeout = 8000
                conn.readTimeout = 12000
                // The request body has two fields: the raw user message, and a context string
                // built from the group's name and tag.
                val payload = JSONObject()
                payload.put("message", userMessage)
                payload.put("context", "Group channel: ${group.name} (${group.tag})")
                // The JSON body is written as UTF-8 and the stream is closed before the response
                // is read. Reading responseCode next is what completes the exchange.
                val os = conn.outputStream
                val writer = OutputStreamWriter(os, "UTF-8")
                writer.write(payload.toString())
                writer.flush()
                writer.close()
                os.close()
                val responseCode = conn.responseCode
                // Only a 200 response is parsed. Any other status, including other 2xx codes,
                // posts a fixed acknowledgement.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val reader = BufferedReader(InputStreamReader(conn.inputStream, "utf-8"))
                    val response = StringBuilder()
                    var responseLine: String? = null
                    // Each line is trimmed and the lines are joined with no separator. The body is
                    // then parsed as a whole as one JSON object.
                    while (reader.readLine().also { responseLine = it } != null) {
                        response.append(responseLine!!.trim())
                    }
                    reader.close()
                    val json = JSONObject(response.toString())
                    // If the response has no "reply" key, a fixed greeting is posted. A body that
                    // is not a JSON object throws and is handled by the catch block.
                    val reply = json.optString("reply", "مرحباً! نظام الرصد والمطابقة المعتمد Sentinel نشط ويعمل بكفاءة.")
                    // The switch back to the main dispatcher means the message list is changed on
                    // the main thread, not on the IO worker.
                    withContext(Dispatchers.Main) {
                        // isMe is false and the role is SYSTEM, so this call cannot trigger
                        // another sentinel request. This prevents a reply loop.
                        sendMessage(
                            senderName = "نظام الامتثال والمراقبة (Sentinel-System)",
                            senderRole = "SYSTEM",
                            text = reply,
                            isUrgent = false,
                            txRef = null,
                            groupId = groupId,
                            severity = "INFO",
                            isMe = false,
                        )
                    }
                } else {
                    // The status code is logged, and the reply posted is different from the one
                    // used on the exception path.
                    Log.e("SentinelAI", "AI Server returned code: $responseCode")
                    withContext(Dispatchers.Main) {
                        sendMessage(
                            senderName = "نظام الامتثال والمراقبة (Sentinel-System)",
                            senderRole = "SYSTEM",
                            text = "تنبيه نظامي: تم استلام الاستفسار بنجاح. بروتوكول الحماية والرصد مستقر ومطابق للمعايير الأمنية لـ Nimbus.",
                            isUrgent = false,
                            txRef = null,
                            groupId = groupId,
                            severity = "INFO",
                            isMe = false,
                        )
                    }
                }
                // This covers the success path and the non-200 path. The exception path
                // disconnects on its own.
                conn.disconnect()
            } catch (e: Exception) {
                // Any failure, including a timeout, a write error or a body that is not valid
                // JSON, posts a fixed acknowledgement instead of a reply. The user always sees a
                // response in the group. The connection is released with its streams.
                conn?.disconnect()
                Log.e("SentinelAI", "Connection error: ${e.message}")
                withContext(Dispatchers.Main) {
                    sendMessage(
                        senderName = "نظام الامتثال والمراقبة (Sentinel-System)",
                        senderRole = "SYSTEM",
                        text = "تنبيه نظامي: تم استلام رسالتك وتسجيلها بنجاح في سجل تدقيق العمليات اللحظية الآمنة لـ Nimbus.",
                        isUrgent = false,
                        txRef = null,
                        groupId = groupId,
                        severity = "INFO",
                        isMe = false,
                    )
                }
            }
        }
    }

    /**
     * If no message has the id, the call does nothing. Only the first match is changed.
     */
    fun togglePin(messageId: String) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index != -1) {
            // Replace the element with a copy so the snapshot list notifies observers.
            val msg = messages[index]
            messages[index] = msg.copy(isPinned = !msg.isPinned)
        }
    }

    /**
     * Adds a member marked as virtual and online. The id is "mem_virt_" followed by the current
     * time in milliseconds.
     */
    fun addVirtualMember(
        groupId: String,
        name: String,
        role: String,
        roleTitle: String,
        department: String,
    ): ChatMember {
        val newId = "mem_virt_" + System.currentTimeMillis()
        val virtualMember =
            ChatMember(
                id = newId,
                name = name.trim(),
                role = role,
                roleTitle = roleTitle.trim(),
                department = department.trim(),
                isOnline = true,
                isVirtual = true,
            )
        // The member is added to the global list even when groupId does not match any group. In
        // that case only the membership step is skipped.
        members.add(virtualMember)
        val group = groups.find { it.id == groupId }
        if (group != null) {
            group.memberIds.add(newId)
        }
        // The welcome message is added directly rather than through sendMessage. It raises no
        // notification and no sentinel reply, and it is added even if the group does not exist.
        val welcomeSysMsg =
            ChatMessage(
                id = "sys_" + System.currentTimeMillis(),
                groupId = groupId,
                senderId = "mem_system_sentinel",
                senderName = "غرفة القيادة المركزية (System)",
                senderRole = "SYSTEM",
                text = "تم ضم العضو الافتراضي الجديد: [${virtualMember.name}] بدور (${virtualMember.roleTitle}) إلى هذه القناة بقرار إداري صارم.",
                timestamp = "الآن",
                severity = "INFO",
            )
        messages.add(welcomeSysMsg)
        return virtualMember
    }

    /**
     * Returns the member id for an agent and creates the member if no match exists. For example,
     * "cairo" matches the seeded "mem_agent_cairo", while " New Hub " creates "mem_agent_new_hub".
     * By default the display name is the raw agentId.
     */
    fun ensureAgentMember(
        agentId: String,
        displayName: String = agentId,
    ): String {
        val normalizedAgentId = normalizeAgentId(agentId)
        val existing =
            members.firstOrNull {
                // The id is matched on the normalized form, but the whole name is matched on the raw
                // agentId, ignoring case. For example, "Cairo" finds a member named "CAIRO" even if
                // its id differs.
                it.role == "AGENT" && (it.id == "mem_agent_$normalizedAgentId" || it.name.equals(agentId, ignoreCase = true))
            }
        // When a member matches by name, the existing member's id is returned, and that id may
        // differ from "mem_agent_<normalized id>".
        if (existing != null) return existing.id

        val memberId = "mem_agent_$normalizedAgentId"
        members.add(
            ChatMember(
                id = memberId,
                name = displayName,
                role = "AGENT",
                roleTitle = "وكيل تنفيذ ومطابقة",
                department = "شبكة الوكلاء",
                isOnline = true,
                isVirtual = false,
            ),
        )
        return memberId
    }

    /**
     * Creates a group whose id has the form "agent_<normalized id>_<creation time in
     * milliseconds>". This is the exact form that managedGroupsForAgent recognises. A blank group
     * name falls back to a name built from the normalized id.
     */
    fun createManagedGroupForAgent(
        agentId: String,
        groupName: String,
        createdBy: String = "superadmin",
    ): ChatGroup {
        val normalizedAgentId = normalizeAgentId(agentId)
        val safeName = groupName.trim().ifBlank { "قناة $normalizedAgentId" }
        // The normalized id is passed as both the id and the display name. A member created here
        // is therefore named in its normalized form.
        val agentMemberId = ensureAgentMember(normalizedAgentId, normalizedAgentId)
        val newGroup =
            ChatGroup(
                id = "agent_${normalizedAgentId}_${System.currentTimeMillis()}",
                name = safeName,
                tag = "AGENT",
                description = "مجموعة تشغيل خاصة بالوكيل $normalizedAgentId",
                isSystem = false,
                memberIds = mutableListOf("mem_admin", "mem_system_sentinel", agentMemberId),
            )
        // The group is added before the creation message is sent, so the message's groupId already
        // refers to an existing group.
        groups.add(newGroup)
        // isMe is false, the severity is INFO and the message is not urgent. So this message
        // raises no notification and requests no sentinel reply.
        sendMessage(
            senderName = "System",
            senderRole = "SYSTEM",
            text = "تم إنشاء المجموعة بواسطة $createdBy",
            groupId = newGroup.id,
            severity = "INFO",
            isMe = false,
        )
        return newGroup
    }

    /**
     * Only groups whose ids start with "agent_" can be removed, so the seeded groups always return
     * false. The group's messages are removed with it, but its members stay in the member list.
     */
    fun removeManagedGroup(groupId: String): Boolean {
        if (!groupId.startsWith("agent_")) return false
        val index = groups.indexOfFirst { it.id == groupId }
        if (index == -1) return false
        groups.removeAt(index)
        messages.removeAll { it.groupId == groupId }
        return true
    }

    /**
     * Returns the matching groups in list order, so the first item is the earliest one added that
     * is still present.
     */
    fun managedGroupsForAgent(agentId: String): List<ChatGroup> {
        val normalizedAgentId = normalizeAgentId(agentId)
        // A blank id would give the prefix "agent__", so it returns nothing instead. Only the
        // creation time may follow the prefix, so agent "ali" does not get the groups of "ali_b".
        if (normalizedAgentId.isBlank()) return emptyList()
        val prefix = "agent_${normalizedAgentId}_"
        return groups.filter { it.id.startsWith(prefix) && it.id.removePrefix(prefix).all(Char::isDigit) }
    }

    /**
     * Calling this again for the same agent returns the same group, the first one in list order,
     * instead of creating a new one. A group is created only when the agent has no managed groups.
     */
    fun ensurePrimaryGroupForAgent(
        agentId: String,
        createdBy: String = "superadmin",
    ): ChatGroup {
        val normalizedAgentId = normalizeAgentId(agentId)
        val existing = managedGroupsForAgent(normalizedAgentId)
        if (existing.isNotEmpty()) return existing.first()
        return createManagedGroupForAgent(normalizedAgentId, "قناة مباشرة - $normalizedAgentId", createdBy)
    }

    /**
     * Every role other than SUPER_ADMIN is treated as an agent. For example, user "Cairo" maps to
     * "mem_agent_cairo" and sees operations, treasury, agents_dispatch and notifs, but not
     * compliance.
     */
    fun groupsForUser(
        currentUser: String,
        currentRole: UserRole,
    ): List<ChatGroup> {
        // An empty group list returns before ensureAgentMember runs, so no member is created in
        // that case.
        if (groups.isEmpty()) return emptyList()
        // A super admin gets the groups list object itself, not a filtered copy.
        if (currentRole == UserRole.SUPER_ADMIN) return groups
        val normalizedAgentId = normalizeAgentId(currentUser)
        // This can add an AGENT member to the members list as a side effect of a read.
        val memberId = ensureAgentMember(normalizedAgentId, normalizedAgentId)
        // A user sees groups listing their member id, their own agent_<id>_<time> groups, and always
        // the notifications group.
        val managedGroups = managedGroupsForAgent(normalizedAgentId)
        return groups.filter { group ->
            group.memberIds.contains(memberId) ||
                group in managedGroups ||
                group.id == "notifs"
        }
    }

    /**
     * Looks up a group by exact id. If the id is unknown, the result is null.
     */
    fun getGroup(groupId: String): ChatGroup? = groups.find { it.id == groupId }

    /**
     * If the group is unknown, every member is returned. Otherwise the result is the group's
     * listed members plus every SUPER_ADMIN and SYSTEM member. For example, treasury gives the
     * admin, the treasury manager, the Cairo agent and the sentinel.
     */
    fun getGroupMembers(groupId: String): List<ChatMember> {
        val group = groups.find { it.id == groupId } ?: return members
        return members.filter { group.memberIds.contains(it.id) || it.role == "SUPER_ADMIN" || it.role == "SYSTEM" }
    }

    /**
     * Matching is a case-insensitive substring test on the text, the sender name or the
     * transaction reference. For example, "ord-9821" finds msg_ops_3 by both its text and its
     * reference. A null targetGroupId searches every group.
     */
    fun searchMessages(
        query: String,
        targetGroupId: String? = null,
    ): List<ChatMessage> {
        val q = query.trim()
        // A query that is blank after trimming returns nothing, rather than matching every
        // message.
        if (q.isBlank()) return emptyList()
        return messages.filter { msg ->
            val matchGroup = targetGroupId == null || msg.groupId == targetGroupId
            val matchQuery =
                msg.text.contains(q, ignoreCase = true) ||
                    msg.senderName.contains(q, ignoreCase = true) ||
                    (msg.txRef?.contains(q, ignoreCase = true) == true)
            matchGroup && matchQuery
        }
    }
}
