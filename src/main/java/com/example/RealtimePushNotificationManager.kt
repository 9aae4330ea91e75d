/*
 * Keeps one long-lived HTTP stream open to a push host, turns each line it receives into an in-app
 * notification record and an Android system notification, and can also post messages to a topic on
 * the same host. `init` must run first, because it supplies the context that every entry point
 * needs. `startRealtimeListener` then launches a coroutine that registers the device and loops on
 * `subscribeToStreamLoop`. Each line goes through `parseAndDispatchLine` to
 * `handleIncomingPushMessage`, which picks a channel from the tags, stores the record in
 * `NotificationRepository`, publishes it on `lastReceivedNotification` and hands it to
 * `showNativeNotification`. The stream job, the open call, the ID counter and both state flows are
 * shared by every caller of this single object.
 */
package com.example

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.data.remote.CentralBackendApi
import com.example.data.repository.AppNetworkConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object RealtimePushNotificationManager {

    private const val TAG = "RealtimePushManager"

    // Notification Channels IDs
    const val CHANNEL_WITHDRAWALS = "uzx_channel_withdrawals"
    /**
     * These IDs also drive routing elsewhere: channel choice in `handleIncomingPushMessage`, and
     * the target activity and accent colour in `showNativeNotification`.
     */
    const val CHANNEL_DEPOSITS = "uzx_channel_deposits"
    const val CHANNEL_ORDER_STATUS = "uzx_channel_order_status"
    const val CHANNEL_KYC_SECURITY = "uzx_channel_kyc_security"
    const val CHANNEL_ADMIN_ALERTS = "uzx_channel_admin_alerts"

    /**
     * Stays null until `init`, and while it is null the listener, incoming messages and test
     * events all return without doing anything. Only the application context is stored, because
     * this object outlives any Activity.
     */
    private var appContext: Context? = null
    /**
     * Holds the coroutine that runs registration and the read loop; it is replaced on every
     * `startRealtimeListener` call.
     */
    private var streamJob: Job? = null
    /**
     * Written from the IO thread just before the blocking request. `startRealtimeListener` cancels
     * it because a blocking `readLine` ignores coroutine cancellation, and closing the call is
     * what makes that read throw.
     */
    private var activeCall: Call? = null

    // Unique ID generator for notification IDs to prevent collisions
    private val notifIdCounter = AtomicInteger(1001)

    // Stream connection state
    private val _isPushConnected = MutableStateFlow(false)
    /**
     * Set true after a 2xx response and false after a non-2xx response or an exception while still
     * active. It keeps its last value when the stream is cancelled or ends normally.
     */
    val isPushConnected: StateFlow<Boolean> = _isPushConnected.asStateFlow()

    // Events flow so the UI can show realtime toasts/banners
    private val _lastReceivedNotification = MutableStateFlow<AppNotification?>(null)
    /**
     * A StateFlow holds only the latest value, so a slow collector sees just the most recent
     * notification, and a new collector receives the last one immediately.
     */
    val lastReceivedNotification: StateFlow<AppNotification?> = _lastReceivedNotification.asStateFlow()

    /**
     * `SupervisorJob` keeps a failed dispatch coroutine from cancelling the stream job or other
     * dispatches. The scope itself is never cancelled.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Custom OkHttpClient for long-running stream reading
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS) // 0 means infinite timeout for streams
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Initializes the notification channels and context.
     */
    fun init(context: Context) {
        this.appContext = context.applicationContext
        // Called with the application context so the channels are registered independently of the
        // caller's lifecycle.
        createNotificationChannels(context.applicationContext)
    }

    private fun createNotificationChannels(context: Context) {
        // Channels exist only from API 26. Below that, NotificationCompat ignores the channel ID
        // and relies on the builder's priority and defaults instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Only the withdrawal and deposit channels set this sound and these attributes
            // explicitly; the other three keep the channel default.
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            // 1. Withdrawals Channel (High Priority)
            val withdrawChannel = NotificationChannel(
                CHANNEL_WITHDRAWALS,
                "طلبات السحب والتحويلات المالية",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "تنبيهات فورية عند تقديم أو اعتماد طلبات السحب للعملاء والوكلاء"
                enableLights(true)
                enableVibration(true)
                vibrationPattern = longArrayOf()
                setSound(defaultSoundUri, audioAttributes)
                setShowBadge(true)
            }

            // 2. Deposits Channel (High Priority)
            val depositChannel = NotificationChannel(
                CHANNEL_DEPOSITS,
                "إيداعات ومطابقات العمليات",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "تنبيهات استلام وتأكيد إيداعات العملات المشفرة ومطابقة الأرصدة"
                enableLights(true)
                enableVibration(true)
                vibrationPattern = longArrayOf()
                setSound(defaultSoundUri, audioAttributes)
                setShowBadge(true)
            }

            // 3. Order Status Channel (High Priority)
            val orderChannel = NotificationChannel(
                CHANNEL_ORDER_STATUS,
                "تحديثات حالة العمليات والصفقات",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "إشعارات تغيير حالة الطلبات (مكتمل / قيد المعالجة / مرفوض)"
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            // 4. KYC / Security Channel (High Priority)
            val kycChannel = NotificationChannel(
                CHANNEL_KYC_SECURITY,
                "توثيق الهوية (KYC) والأمان",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "إشعارات قبول أو مراجعة وثائق الهوية وتنبيهات الأمان المالي"
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            // 5. Admin Control & Disputes Channel (High Priority)
            val adminChannel = NotificationChannel(
                CHANNEL_ADMIN_ALERTS,
                "تنبيهات الإدارة وغرفة العمليات",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "تنبيهات فورية لمدراء النظام والوكلاء للطلبات المعلقة والنزاعات"
                enableLights(true)
                enableVibration(true)
                vibrationPattern = longArrayOf()
                setShowBadge(true)
            }

            // Re-creating a channel with an existing ID does not reset sound, vibration or
            // importance that were set earlier. It can only update the name and description, so
            // calling this on every `init` is harmless.
            manager.createNotificationChannels(listOf(
                withdrawChannel,
                depositChannel,
                orderChannel,
                kycChannel,
                adminChannel
            ))

            Log.i(TAG, "Notification Channels created successfully")
        }
    }

    /**
     * Connects to the live Push Stream listener.
     * Subscribes to role-specific and user-specific notification topics.
     */
    fun startRealtimeListener(userId: String, username: String, role: String) {
        // Without a prior `init`, nothing starts: no stream and no backend registration.
        if (appContext == null) return
        
        // Cancel any existing stream
        streamJob?.cancel()
        try {
            // Cancelling the previous call unblocks its pending read, so the old loop exits
            // instead of lingering beside the new one.
            activeCall?.cancel()
        } catch (e: Exception) {}

        // Registration and the read loop both run inside this job, so cancelling `streamJob` stops
        // either one.
        streamJob = coroutineScope.launch {
            // The config is read once per start, so a later change to the push URL or default
            // topic takes effect only on the next `startRealtimeListener` call.
            val networkConfig = AppNetworkConfig.config.value
            val pushHost = networkConfig.ntfyPushUrl.trimEnd(*charArrayOf())

            // Build Topic Slugs for multi-topic subscriptions
            val userTopicSlug = username.lowercase().replace(" ", "_")
            // The role is compared in upper case, so "agent" matches AGENT, and any unknown or
            // empty role falls through to the client topic. The user slug above only lowercases
            // and swaps spaces, so "Night Shift" becomes "night_shift" and other characters pass
            // into the URL unchanged.
            val roleTopicSlug = when (role.uppercase()) {
                "ADMIN", "SUPER_ADMIN" -> "uzx_admin_control"
                "AGENT" -> "uzx_agent_desk"
                else -> "uzx_client_wallet"
            }
            // This third topic is the same for every device, whatever its user or role.
            val publicTopic = networkConfig.defaultPushTopic

            // Register this device's push topic on the central backend server
            try {
                // A registration failure is only logged; the stream subscription below starts
                // regardless.
                CentralBackendApi.registerPushDeviceOnServer(userId, userTopicSlug, "ANDROID", role)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to register push device with backend: ${e.message}")
            }

            // Multi-topic subscription on the push host
            subscribeToStreamLoop(pushHost, userTopicSlug, roleTopicSlug, publicTopic)
        }
    }

    /**
     * Loops until the surrounding job is cancelled, reconnecting after every stream end, error
     * response or exception.
     */
    private suspend fun subscribeToStreamLoop(
        pushHost: String,
        userTopic: String,
        roleTopic: String,
        globalTopic: String
    ) = withContext(Dispatchers.IO) {
        while (isActive) {
            try {
                // Format: https://ntfy.sh/topic1,topic2,topic3/raw
                val multiTopicUrl = "$pushHost/$userTopic,$roleTopic,$globalTopic/raw"
                Log.i(TAG, "Connecting to Push Stream: $multiTopicUrl")

                val request = Request.Builder()
                    .url(multiTopicUrl)
                    .header("Accept", "text/plain, application/json")
                    .build()

                val call = okHttpClient.newCall(request)
                // Stored before `execute` so that another thread can cancel the call while it
                // blocks.
                activeCall = call
                // `use` closes the response body whether the block ends or throws, which frees the
                // connection before the next attempt.
                call.execute().use { response ->
                    if (response.isSuccessful) {
                        _isPushConnected.value = true
                        Log.i(TAG, "Push Stream connected successfully ✅")

                        // With the client's zero read timeout, `readLine` waits indefinitely for
                        // the next message. Only a server close, a cancelled call or a network
                        // error ends the wait.
                        val reader = BufferedReader(InputStreamReader(response.body?.byteStream()))
                        var line: String? = reader.readLine()

                        // Stops when the scope is cancelled or the server closes the stream
                        while (isActive && line != null) {
                            val trimmedLine = line.trim()
                            // Blank lines are skipped, so keepalive newlines never become
                            // notifications.
                            if (trimmedLine.isNotEmpty()) {
                                // Parse incoming stream messages (could be raw string or JSON structure)
                                parseAndDispatchLine(trimmedLine)
                            }
                            // `null` means the server closed the stream. The outer loop then
                            // reconnects at once, because the 5-second pause below applies only to
                            // thrown exceptions.
                            line = reader.readLine()
                        }
                    } else {
                        // After a non-2xx code, the `use` block closes and the loop issues a new
                        // request straight away.
                        Log.w(TAG, "Push Stream response code: ${response.code}")
                        _isPushConnected.value = false
                    }
                }
            } catch (e: Exception) {
                // On cancellation the call is closed, so `execute` or `readLine` throws while
                // `isActive` is false. No log or delay happens, and the while loop exits.
                if (isActive) {
                    Log.w(TAG, "Push connection cycle: ${e.message}. Reconnecting in 5s...")
                    _isPushConnected.value = false
                    // If the job is cancelled during this wait, `delay` throws and the loop ends.
                    delay(5000) // wait before retrying
                }
            }
        }
    }

    private fun parseAndDispatchLine(rawLine: String) {
        try {
            // Only brace-wrapped lines are parsed as JSON. A brace-wrapped line that is not valid
            // JSON throws and is dropped rather than shown as raw text.
            if (rawLine.startsWith("{") && rawLine.endsWith("}")) {
                val json = JSONObject(rawLine)
                // A missing `event` counts as "message". Any other event value is ignored through
                // the return below.
                val event = json.optString("event", "message")
                if (event == "message") {
                    // A missing title falls back to a fixed default title, and a missing message
                    // gives an empty body.
                    val parsedTitle = json.optString("title", "تنبيه جديد")
                    val parsedMessage = json.optString("message", "")
                    val tagsArray = json.optJSONArray("tags")
                    // `getString` coerces non-string array elements to text, so a numeric tag 5
                    // becomes "5".
                    val messageTags = if (tagsArray != null) {
                        (0 until tagsArray.length()).map { tagsArray.getString(it) }
                    } else {
                        emptyList()
                    }
                    // A missing `click` becomes an empty string, which still travels as the
                    // `CLICK_URL` extra.
                    val clickUrl = json.optString("click", "")
                    handleIncomingPushMessage(parsedTitle, parsedMessage, messageTags, clickUrl)
                }
                return
            }

            // Raw text format
            handleIncomingPushMessage("تنبيه شبكة المحافظ", rawLine, emptyList(), "")

        } catch (e: Exception) {
            // A failure here drops only this one line; the read loop carries on with the next.
            Log.e(TAG, "Error parsing line: ${e.message}")
        }
    }

    /**
     * Processes incoming parsed notification payloads and routes them to native channels.
     */
    fun handleIncomingPushMessage(
        title: String,
        body: String,
        tags: List<String> = emptyList(),
        clickUrl: String = ""
    ) {
        // With no context, the message is not stored, published or shown.
        val ctx = appContext ?: return

        // 1. Convert to internal AppNotification
        val channelId = when {
            // The first match wins, in this order. Tags ["deposit","admin"] give the deposits
            // channel. Matching is exact and case-sensitive, so "Withdraw" falls through to order
            // status.
            tags.contains("withdraw") -> CHANNEL_WITHDRAWALS
            tags.contains("deposit") -> CHANNEL_DEPOSITS
            tags.contains("") -> CHANNEL_KYC_SECURITY
            tags.contains("admin") || tags.contains("alert") -> CHANNEL_ADMIN_ALERTS
            else -> CHANNEL_ORDER_STATUS
        }

        // The category comes from the chosen channel. Withdrawals and deposits both map to ORDERS,
        // and order status maps to SYSTEM.
        val internalCategory = when (channelId) {
            CHANNEL_WITHDRAWALS, CHANNEL_DEPOSITS -> NotificationCategory.ORDERS
            CHANNEL_KYC_SECURITY -> NotificationCategory.SECURITY
            CHANNEL_ADMIN_ALERTS -> NotificationCategory.DISPUTES
            else -> NotificationCategory.SYSTEM
        }

        // The random UUID gives every message a distinct ID, even when a title and body repeat.
        // Severity is WARNING only for the admin and KYC channels.
        val newNotif = AppNotification(
            id = "notif_${UUID.randomUUID()}",
            title = title,
            body = body,
            timestamp = "",
            category = internalCategory,
            severity = if (channelId == CHANNEL_ADMIN_ALERTS || channelId == CHANNEL_KYC_SECURITY) "WARNING" else "INFO",
            isRead = false
        )

        // Add to global memory repository
        NotificationRepository.notifications.add(0, newNotif)

        // Trigger live event update
        _lastReceivedNotification.value = newNotif

        // 2. Dispatch Native Android Pop-up System Notification!
        showNativeNotification(ctx, channelId, title, body, clickUrl)
    }

    /**
     * Displays a fully-functional, customized Android system push notification.
     */
    fun showNativeNotification(
        context: Context,
        channelId: String,
        title: String,
        body: String,
        clickUrl: String = ""
    ) {
        // Every failure is logged and never rethrown, so a caller on the stream coroutine keeps
        // reading.
        try {
            val notificationManager = NotificationManagerCompat.from(context)

            // Deep Intent to open the relevant screen
            val intent = when (channelId) {
                CHANNEL_ADMIN_ALERTS -> Intent(context, ControlPanelActivity::class.java)
                // The KYC and order-status channels both fall through to `MainActivity`.
                CHANNEL_DEPOSITS, CHANNEL_WITHDRAWALS -> Intent(context, AgentActivity::class.java)
                else -> Intent(context, MainActivity::class.java)
            }
            // `NEW_TASK` is required because the context here can be the application context
            // rather than an Activity. `CLEAR_TOP` reuses an instance already in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("NOTIFICATION_CLICK", true)
            intent.putExtra("CLICK_URL", clickUrl)

            // The request code is the counter's value before the increment below. The first call
            // uses code 1001 and notification ID 1002, the next uses 1002 and 1003.
            // `FLAG_UPDATE_CURRENT` replaces extras on a matching PendingIntent, and
            // `FLAG_IMMUTABLE` is mandatory from API 31.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notifIdCounter.get(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Choose notification icon color and styling by type
            val accentColor = when (channelId) {
                // These are full-alpha ARGB values; `toInt` turns each Long literal into the
                // signed Int colour the builder takes.
                CHANNEL_WITHDRAWALS -> 0xFF38BDF8.toInt() // Sky blue
                CHANNEL_DEPOSITS -> 0xFF10B981.toInt() // Success green
                CHANNEL_ADMIN_ALERTS -> 0xFFEF4444.toInt() // Urgent red
                CHANNEL_KYC_SECURITY -> 0xFFF59E0B.toInt() // Amber
                else -> 0xFF6366F1.toInt() // Indigo
            }

            // Build native notification with expanded styles
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .setColor(accentColor)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setVibrate(longArrayOf())
                .setDefaults(NotificationCompat.DEFAULT_ALL) // Play sound + vibrate + lights

            // A missing notification permission surfaces as a SecurityException below
            val nextId = notifIdCounter.incrementAndGet()
            // Each notification gets a new ID, so it stacks in the shade instead of replacing the
            // previous one.
            notificationManager.notify(nextId, notificationBuilder.build())
            Log.i(TAG, "Native Notification displayed successfully: $title")

        } catch (e: SecurityException) {
            // The record is already in the repository and the flow, so only the system pop-up is
            // lost.
            Log.w(TAG, "Notification permission not granted yet: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to display native notification: ${e.message}")
        }
    }

    /**
     * Sends an actual POST push notification directly to any topic.
     */
    fun dispatchPushNotification(
        topic: String,
        title: String,
        body: String,
        priority: String = "high", // min, low, default, high, urgent
        tags: String = "bell,dollar", // e.g. "warning,money_with_wings"
        clickUrl: String = "wallets://notifications"
    ) {
        // Fire-and-forget: the call returns immediately, there is no retry, and the outcome is
        // only logged.
        coroutineScope.launch {
            try {
                // The topic is appended to the path exactly as given, with no escaping.
                val pushUrl = "${AppNetworkConfig.config.value.ntfyPushUrl.trimEnd(*charArrayOf())}/$topic"
                val mediaType = "text/plain; charset=utf-8".toMediaType()
                // The body is sent as UTF-8 plain text, unencoded.
                val requestBody = body.toRequestBody(mediaType)

                // The Title header carries Base64 of the UTF-8 bytes, with `NO_WRAP` keeping it on
                // one header line. Priority, Tags and Click are passed through raw, so a non-ASCII
                // value makes OkHttp throw before sending, and that error lands in the catch
                // below.
                val request = Request.Builder()
                    .url(pushUrl)
                    .post(requestBody)
                    // RFC 2047 form, which the relay decodes: OkHttp takes only ASCII header values
                    .addHeader("Title", "=?UTF-8?B?${Base64.encodeToString(title.toByteArray(), Base64.NO_WRAP)}?=")
                    .addHeader("Priority", priority)
                    .addHeader("Tags", tags)
                    .addHeader("Click", clickUrl)
                    .build()

                // Every status code, including errors, is only logged, and the response is closed.
                okHttpClient.newCall(request).execute().use { resp ->
                    Log.i(TAG, "Dispatched push to $pushUrl - Response: ${resp.code}")
                }
            } catch (e: Exception) {
                Log.w(TAG, "Direct push dispatch notice: ${e.message}")
            }
        }
    }

    /**
     * Sends a simulated test event to show the new push notification capabilities.
     */
    fun sendTestPushNotification(type: String = "WITHDRAWAL") {
        if (appContext == null) return
        // A type with no matching branch does nothing.
        when (type) {
            "WITHDRAWAL" -> {
                // These events take the same path as stream messages, so they also enter the
                // repository and the flow.
                handleIncomingPushMessage(
                    title = "💸 طلب سحب جديد عاجل #ORD-9942",
                    body = "",
                    tags = listOf("withdraw", "urgent", "dollar"),
                    clickUrl = "wallets://order/ORD-9942"
                )
            }
            "DEPOSIT" -> {
                handleIncomingPushMessage(
                    title = "💰 إيداع مؤكد ومطابقة رصيد #ORD-9943",
                    body = "",
                    tags = listOf("deposit", "check"),
                    clickUrl = "wallets://order/ORD-9943"
                )
            }
            "KYC" -> {
                // This tag list is what routes the event to the KYC channel in
                // `handleIncomingPushMessage`.
                handleIncomingPushMessage(
                    title = "🛡️ تم اعتماد وتوثيق الهوية (KYC)",
                    body = "تم قبول وثائق هويتك بنجاح! تم رفع ليمت السحب اليومي إلى $50,000.00.",
                    tags = listOf("", "verified", "badge"),
                    clickUrl = "wallets://kyc"
                )
            }
            "ORDER_STATUS" -> {
                // None of these tags matches a rule, so this lands on the order-status channel
                // with SYSTEM category and INFO severity.
                handleIncomingPushMessage(
                    title = "🔄 تحديث حالة العملية #ORD-9940",
                    body = "تم تنفيذ التحويل وصرف المبلغ بنجاح عبر غرفة العمليات المركزية.",
                    tags = listOf("order", "status"),
                    clickUrl = "wallets://order/ORD-9940"
                )
            }
        }
    }
}
