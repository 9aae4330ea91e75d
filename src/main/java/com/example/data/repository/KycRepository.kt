/*
 * Keeps the current user's identity-verification status, daily limit and rejection reason, plus
 * every submitted application, as StateFlows that screens can observe, and stores them in
 * SharedPreferences. init must run first: until it does, prefs is null, every write is skipped and
 * the flows keep their in-memory defaults. A submission puts a pending application at the head of
 * the list, stores it, posts a notification and starts a background server call. Approving or
 * rejecting rewrites one application by id. When the application belongs to the signed-in session
 * user, it also updates that user's status flows and stored keys.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.NotificationCategory
import com.example.NotificationRepository
import com.example.data.remote.CentralBackendApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object KycRepository {
    private const val TAG = "KycRepository"
    private const val PREFS_NAME = "kyc_repo_prefs"
    private const val KEY_USER_KYC_STATUS = "user_kyc_status"
    private const val KEY_DAILY_LIMIT = "user_daily_limit"
    private const val KEY_REJECTION_REASON = "user_rejection_reason"
    private const val KEY_LAST_SUBMISSION_ID = "user_last_submission_id"
    private const val KEY_APPLICATIONS = "applications_json"

    private var prefs: SharedPreferences? = null
    /**
     * A single Moshi adapter for List<KycApplication>, built on Kotlin reflection. It both writes
     * KEY_APPLICATIONS and reads it back in loadState, so the stored JSON always matches the
     * KycApplication constructor fields.
     */
    private val applicationsAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<KycApplication>>(Types.newParameterizedType(List::class.java, KycApplication::class.java))

    private val _currentUserKycStatus = MutableStateFlow(KycStatus.UNVERIFIED)
    val currentUserKycStatus: StateFlow<KycStatus> = _currentUserKycStatus.asStateFlow()

    private val _currentDailyLimit = MutableStateFlow(500.0)
    val currentDailyLimit: StateFlow<Double> = _currentDailyLimit.asStateFlow()

    private val _currentRejectionReason = MutableStateFlow<String?>(null)
    val currentRejectionReason: StateFlow<String?> = _currentRejectionReason.asStateFlow()

    private val _applications = MutableStateFlow<List<KycApplication>>(emptyList())
    val applications: StateFlow<List<KycApplication>> = _applications.asStateFlow()

    fun init(context: Context) {
        // Calling init more than once is harmless. Only the first Context opens the preferences,
        // and loadState runs just that once, so later calls never reload or overwrite the live
        // flows.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            loadState()
        }
    }

    private fun loadState() {
        val p = prefs ?: return
        val statusStr = p.getString(KEY_USER_KYC_STATUS, KycStatus.UNVERIFIED.name) ?: KycStatus.UNVERIFIED.name
        // valueOf throws for a stored name that matches no KycStatus constant, so an unknown or
        // renamed value falls back to UNVERIFIED instead of crashing startup.
        val status = try { KycStatus.valueOf(statusStr) } catch (e: Exception) { KycStatus.UNVERIFIED }
        // The stored limit wins when present. Without it the default follows the status: VERIFIED
        // gives 50000, anything else gives 500. Only approveKyc and rejectKyc write this key, so a
        // user who has only submitted still gets the default.
        val limit = p.getFloat(KEY_DAILY_LIMIT, if (status == KycStatus.VERIFIED) 50000f else 500f).toDouble()
        val rejectionReason = p.getString(KEY_REJECTION_REASON, null)

        _currentUserKycStatus.value = status
        _currentDailyLimit.value = limit
        _currentRejectionReason.value = rejectionReason
        // The applications as the last run left them; the seeded ones below only on a first run
        p.getString(KEY_APPLICATIONS, null)?.let { json ->
            runCatching { applicationsAdapter.fromJson(json) }.getOrNull()?.let { _applications.value = it }
        }

        // Seed diverse mock applications for the Admin panel dashboard if empty!
        if (_applications.value.isEmpty()) {
            // The seed list is used when nothing is stored, when the stored JSON fails to parse,
            // or when it parses to an empty list.
            val initial = listOf(
                KycApplication(
                    id = "KYC-8821",
                    username = "ahmed_crypto",
                    userDisplayName = "أحمد محمد المنصوري",
                    email = "client.one@mail.example",
                    walletAddress = "TQn9Y8kP2vLmZ5rX7wB4cD1sE0aF3gH6j",
                    fullName = "أحمد محمد عبد الله المنصوري",
                    nationality = "الإمارات العربية المتحدة",
                    documentType = DocumentType.PASSPORT,
                    documentNumber = "N8942109",
                    dateOfBirth = "1991-04-12",
                    residentialAddress = "دبي، شارع الشيخ زايد، برج الأفق 402",
                    status = KycStatus.PENDING_REVIEW,
                    submittedAt = "اليوم 10:15",
                    limitAssigned = 500.0
                ),
                KycApplication(
                    id = "KYC-8819",
                    username = "sara_invest",
                    userDisplayName = "سارة عبد العزيز الزهراني",
                    email = "client.two@mail.example",
                    walletAddress = "TKr4M8vB2cE7wP1sL0aZ9xQe2hY8PqXwZ",
                    fullName = "سارة عبد العزيز فهد الزهراني",
                    nationality = "المملكة العربية السعودية",
                    documentType = DocumentType.NATIONAL_ID,
                    documentNumber = "1098442190",
                    dateOfBirth = "1994-08-23",
                    residentialAddress = "الرياض، حي النخيل، شارع الأمير تركي",
                    status = KycStatus.PENDING_REVIEW,
                    submittedAt = "اليوم 09:30",
                    limitAssigned = 500.0
                ),
                KycApplication(
                    id = "KYC-8810",
                    username = "omar_trader",
                    userDisplayName = "عمر طارق الشريف",
                    email = "client.three@mail.example",
                    walletAddress = "TPqXwZ4mN7bV5cL1sA0Kj4v8TR8Z9xQe2h",
                    fullName = "عمر طارق محمود الشريف",
                    nationality = "مصر",
                    documentType = DocumentType.NATIONAL_ID,
                    documentNumber = "29305140102934",
                    dateOfBirth = "1993-05-14",
                    residentialAddress = "القاهرة، المعادي، شارع النصر 15",
                    status = KycStatus.VERIFIED,
                    submittedAt = "أمس 14:20",
                    reviewedAt = "أمس 15:00",
                    reviewedBy = "superadmin",
                    limitAssigned = 50000.0
                )
            )
            // The seed is not written to prefs here, so it is built again on each start until a
            // submit, approve or reject stores the list.
            _applications.value = initial
        }
    }

    fun submitKycApplication(
        fullName: String,
        nationality: String,
        documentType: DocumentType,
        documentNumber: String,
        dateOfBirth: String,
        residentialAddress: String,
        frontPhotoUri: String = "",
        backPhotoUri: String = "",
        selfieUri: String = ""
    ): KycApplication {
        // The session is read once, and its username is the key that later ties an application
        // back to the signed-in user in approveKyc and rejectKyc.
        val session = WalletAuthRepository.session.value
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
        val dateStr = sdf.format(java.util.Date())
        // The id is the epoch millis modulo 100000, so it ranges from KYC-0 to KYC-99999. For
        // example, millis ending in ...1234567 give KYC-34567.
        val newId = "KYC-${System.currentTimeMillis() % 100000}"

        val app = KycApplication(
            id = newId,
            username = session.username,
            userDisplayName = session.displayName,
            email = session.email,
            walletAddress = session.walletAddress,
            fullName = fullName.trim(),
            nationality = nationality.trim(),
            documentType = documentType,
            documentNumber = documentNumber.trim(),
            dateOfBirth = dateOfBirth.trim(),
            residentialAddress = residentialAddress.trim(),
            frontPhotoUri = frontPhotoUri,
            backPhotoUri = backPhotoUri,
            selfieUri = selfieUri,
            status = KycStatus.PENDING_REVIEW,
            submittedAt = dateStr,
            limitAssigned = 500.0
        )

        // Mark the current user as pending and add the application to the list
        _currentUserKycStatus.value = KycStatus.PENDING_REVIEW
        // Any earlier rejection reason is cleared both here and in the stored key below, so a
        // resubmitted user no longer sees the old reason.
        _currentRejectionReason.value = null
        
        // A new list instance is assigned so the StateFlow emits. The user's older entries are
        // dropped by username, and the new one goes to index 0, which leaves one application per
        // user with the newest first.
        _applications.value = _applications.value.toMutableList().apply {
            // Remove old app from same user if exists to prevent duplicates
            removeAll { it.username == session.username }
            add(0, app)
        }

        // If init has not run, the safe calls skip the whole chain and the submission lives only
        // in memory. KEY_DAILY_LIMIT is left unchanged, so the current limit carries over while
        // the application is pending.
        prefs?.edit()
            ?.putString(KEY_USER_KYC_STATUS, KycStatus.PENDING_REVIEW.name)
            ?.putString(KEY_LAST_SUBMISSION_ID, newId)
            ?.putString(KEY_APPLICATIONS, applicationsAdapter.toJson(_applications.value))
            ?.remove(KEY_REJECTION_REASON)
            ?.apply()

        // Notification for admin review
        NotificationRepository.addNotification(
            title = "🪪 طلب توثيق هوية جديد (KYC): ${fullName.ifBlank { session.displayName }}",
            message = "قام العميل ${session.displayName} برفع وثائق إثبات الهوية (${documentType.labelArabic} رقم $documentNumber) لتوسيع ليمت السحب اليومي إلى $50,000. بانتظار مراجعة الإدارة.",
            category = NotificationCategory.SECURITY,
            level = "INFO",
            relatedId = newId,
            actionLabel = "معاينة وتوثيق KYC"
        )

        // The call runs fire-and-forget on a fresh IO scope that nothing cancels. The function
        // returns the application without waiting, and local state is already updated whatever the
        // server does.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                CentralBackendApi.registerWalletOnServer(
                    session.username,
                    session.email,
                    session.displayName,
                    session.walletAddress,
                    1000.0,
                    "TRC-20"
                )
            } catch (e: Exception) {
                // A failure is only logged; nothing is retried or rolled back.
                Log.w(TAG, "KYC remote sync error: ${e.message}")
            }
        }

        return app
    }

    // ================== ADMIN APPROVAL / REJECTION ACTIONS ==================
    fun approveKyc(applicationId: String, adminUser: String): Boolean {
        // The list is copied and reassigned rather than mutated in place, because StateFlow emits
        // only when the new value differs from the old one.
        val mutableList = _applications.value.toMutableList()
        val index = mutableList.indexOfFirst { it.id == applicationId }
        // An unknown id returns false before any change, notification or persistence.
        if (index == -1) return false

        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
        val reviewDate = sdf.format(java.util.Date())

        // The original entry is kept so that its username and fullName drive the session match and
        // the message below.
        val app = mutableList[index]
        mutableList[index] = app.copy(
            status = KycStatus.VERIFIED,
            reviewedAt = reviewDate,
            reviewedBy = adminUser,
            rejectionReason = null,
            limitAssigned = 50000.0
        )
        // The flow is updated before persistApplications, which serialises whatever _applications
        // holds at that moment.
        _applications.value = mutableList
        persistApplications()

        // If this is the current user's account, update their state instantly!
        val session = WalletAuthRepository.session.value
        // An admin approving another user's application changes only that entry in the list. The
        // current-user flows and keys change only when the session username matches.
        if (session.username == app.username) {
            _currentUserKycStatus.value = KycStatus.VERIFIED
            _currentDailyLimit.value = 50000.0
            _currentRejectionReason.value = null
            prefs?.edit()
                ?.putString(KEY_USER_KYC_STATUS, KycStatus.VERIFIED.name)
                ?.putFloat(KEY_DAILY_LIMIT, 50000f)
                ?.remove(KEY_REJECTION_REASON)
                ?.apply()
        }

        // Notify user via the global NotificationRepository
        NotificationRepository.addNotification(
            title = "🎉 تم اعتماد وتوثيق الهوية بنجاح (KYC Approved) ✅",
            message = "تهانينا! تم التحقق من وثائق الهوية للعميل ${app.fullName} بنجاح من قبل الإدارة ($adminUser)، وتم فتح حد السحب اليومي بالكامل إلى $50,000.",
            category = NotificationCategory.SECURITY,
            level = "INFO",
            relatedId = app.id
        )

        // true only means the id was found and updated; the session match has no effect on the
        // result.
        return true
    }

    /**
     * Mirrors approveKyc, but sets REJECTED, drops the assigned limit back to 500 and records a
     * reason.
     */
    fun rejectKyc(applicationId: String, reason: String, adminUser: String): Boolean {
        val mutableList = _applications.value.toMutableList()
        val index = mutableList.indexOfFirst { it.id == applicationId }
        if (index == -1) return false

        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
        val reviewDate = sdf.format(java.util.Date())

        val app = mutableList[index]
        // A blank reason, whether empty or only whitespace, is replaced by the default text, so a
        // rejected entry always carries a non-blank reason.
        val finalReason = reason.ifBlank { "البيانات أو الصور المرفوعة غير واضحة" }

        // Unlike approval, the reason is stored on the application too, so the admin list shows it
        // even when the rejected user is not the one signed in.
        mutableList[index] = app.copy(
            status = KycStatus.REJECTED,
            reviewedAt = reviewDate,
            reviewedBy = adminUser,
            rejectionReason = finalReason,
            limitAssigned = 500.0
        )
        _applications.value = mutableList
        persistApplications()

        // Handle active viewer user who has been rejected
        val session = WalletAuthRepository.session.value
        // Same username match as approval. For the signed-in user, the reason goes to both the
        // flow and the stored key, so it survives a restart.
        if (session.username == app.username) {
            _currentUserKycStatus.value = KycStatus.REJECTED
            _currentDailyLimit.value = 500.0
            _currentRejectionReason.value = finalReason
            prefs?.edit()
                ?.putString(KEY_USER_KYC_STATUS, KycStatus.REJECTED.name)
                ?.putFloat(KEY_DAILY_LIMIT, 500f)
                ?.putString(KEY_REJECTION_REASON, finalReason)
                ?.apply()
        }

        // Notify rejection reason to user screen
        NotificationRepository.addNotification(
            title = "⚠️ تم رفض طلب توثيق الهوية (KYC Rejected)",
            message = "تمت مراجعة طلب ${app.fullName} ورفضه للسبب: [$finalReason]. يمكن للعميل تصحيح البيانات وإعادة رفع الهوية مرة أخرى.",
            category = NotificationCategory.SECURITY,
            level = "WARNING",
            relatedId = app.id
        )

        // Returns true for any found id, even when that application was already REJECTED or
        // VERIFIED, because the status is overwritten unconditionally.
        return true
    }

    /**
     * The count reads the live list each time rather than a cached number. The seed list, for
     * example, gives 2, since only two of its three entries are PENDING_REVIEW.
     */
    fun getPendingCount(): Int {
        return _applications.value.count { it.status == KycStatus.PENDING_REVIEW }
    }

    /** Saves the application list, so that it outlives a restart. */
    private fun persistApplications() {
        // This does nothing before init. apply writes asynchronously, so the in-memory flow is
        // already current before the disk copy catches up.
        prefs?.edit()?.putString(KEY_APPLICATIONS, applicationsAdapter.toJson(_applications.value))?.apply()
    }
}
