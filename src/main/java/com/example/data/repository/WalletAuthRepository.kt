/*
 * Keeps one in-memory wallet user session, mirrors it into private SharedPreferences, and keeps
 * the account, address pool, system wallet and Room stores in step with it. init must run first:
 * it sets prefs and appContext, loads the saved values once, starts the credential and
 * address-pool stores, fills in a missing address and clears a logged-in session whose user is not
 * a UserRole.NONE account. login, registerNewWalletUser, logout and updateWalletAddress all go
 * through persistSession, which publishes the new value, writes the identity keys, binds the user
 * to its address in the pool and updates the Room balance row in the background. updateSettings
 * writes only the settings keys it was given.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences

import com.example.NotificationCategory
import com.example.NotificationRepository
import com.example.UserRole
import com.example.data.local.WalletDatabase
import com.example.data.remote.CentralBackendApi
import com.example.localization.AppLocalization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object WalletAuthRepository {
    private const val PREFS_NAME = "uzx_wallet_user_prefs"
    private const val KEY_IS_LOGGED_IN = "is_logged_in"
    private const val KEY_USERNAME = "username"
    private const val KEY_DISPLAY_NAME = "display_name"
    private const val KEY_EMAIL = "email"
    private const val KEY_WALLET_ADDRESS = "wallet_address"
    private const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"
    private const val KEY_PASSCODE_ENABLED = "passcode_enabled"
    /**
     * persistSession never writes this key; only updateSettings does, so a changed code survives
     * login, logout and registration.
     */
    private const val KEY_SECURITY_CODE = "transfer_security_code"
    private const val KEY_DEFAULT_CURRENCY = "default_currency"
    private const val KEY_LANGUAGE = "preferred_language"
    private const val KEY_NOTIFICATIONS = "notifications_enabled"
    private const val KEY_NETWORK_EXPLORER = "network_explorer"
    private const val KEY_AUTO_LOCK = "auto_lock_duration"

    /**
     * Stays null until init; every write goes through prefs?., so changes made before init live
     * only in memory.
     */
    private var prefs: SharedPreferences? = null
    /**
     * syncRoomWalletAddress returns early while this is null, so no Room update happens before
     * init.
     */
    private var appContext: Context? = null

    /**
     * This value is what collectors see until init calls loadFromPrefs and replaces it.
     */
    private val _session = MutableStateFlow(
        WalletUserSession(
            isLoggedIn = false,
            username = "",
            displayName = "",
            email = "",
            walletAddress = "",
            isBiometricEnabled = true,
            isPasscodeRequired = false,
            transferSecurityCode = "8899",
            defaultCurrency = "USD",
            preferredLanguage = "ar",
            notificationsEnabled = true,
            explorerNetwork = "TRONSCAN Mainnet",
            autoLockDurationMinutes = 5
        )
    )
    val session: StateFlow<WalletUserSession> = _session.asStateFlow()

    fun init(context: Context) {
        appContext = context.applicationContext
        // The null check makes loading happen only on the first init; later calls keep the
        // in-memory session but still run the repair steps below.
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            loadFromPrefs()
        }
        AccountCredentialsRepository.init(context.applicationContext)
        WalletAddressPoolRepository.init(context.applicationContext)

        val current = _session.value
        // A stored username with no address is resolved, reserving a pool address if needed, and
        // the result is persisted so the next load finds it.
        if (current.username.isNotBlank() && current.walletAddress.isBlank()) {
            val resolved = resolveWalletAddressForUser(current.username, createIfMissing = true)
            if (resolved.isNotBlank()) {
                persistSession(current.copy(walletAddress = resolved))
            }
        }

        // تخلص من أي جلسة عالقة لمستخدم غير مسجل فعليًا كحساب محفظة
        val loggedInUser = _session.value.username.trim().lowercase()
        if (loggedInUser.isNotBlank() && _session.value.isLoggedIn) {
            // Only accounts with role UserRole.NONE count, so a logged-in username that belongs to
            // another role, or to no account at all, is reset.
            val isRegisteredUser = AccountCredentialsRepository.getAccounts().any { it.username == loggedInUser && it.role == UserRole.NONE }
            if (!isRegisteredUser) {
                // The replacement is the session type's default value, and it is persisted at
                // once, so the stored identity keys are overwritten too.
                _session.value = WalletUserSession()
                persistSession(_session.value)
            }
        }
        // Runs after the possible reset, so the app language follows whatever session survived.
        AppLocalization.setLanguageByCode(_session.value.preferredLanguage)
    }

    private fun loadFromPrefs() {
        val p = prefs ?: return
        val isLoggedIn = p.getBoolean(KEY_IS_LOGGED_IN, false)
        val username = p.getString(KEY_USERNAME, "") ?: ""
        val displayName = p.getString(KEY_DISPLAY_NAME, "") ?: ""
        val email = p.getString(KEY_EMAIL, "") ?: ""
        // عنوان المحفظة لا يُولَّد هنا، يُسترجع فقط من التخزين
        val walletAddress = p.getString(KEY_WALLET_ADDRESS, "") ?: ""

        val isBiometricEnabled = p.getBoolean(KEY_BIOMETRIC_ENABLED, true) // Enabled by default
        val isPasscodeRequired = p.getBoolean(KEY_PASSCODE_ENABLED, false)
        val securityCode = p.getString(KEY_SECURITY_CODE, "8899") ?: "8899" // Default user security code
        val defaultCurrency = p.getString(KEY_DEFAULT_CURRENCY, "USD") ?: "USD"
        // Unknown stored values fall back to "ar"; for example "fr" loads as "ar".
        val preferredLanguage = normalizeLanguageCode(p.getString(KEY_LANGUAGE, "ar") ?: "ar")
        val notificationsEnabled = p.getBoolean(KEY_NOTIFICATIONS, true)
        val explorerNetwork = p.getString(KEY_NETWORK_EXPLORER, "TRONSCAN Mainnet") ?: "TRONSCAN Mainnet"
        val autoLockMinutes = p.getInt(KEY_AUTO_LOCK, 5)

        val normalizedUsername = username.trim().lowercase()
        // لا تعاد جلسة عند عدم وجود اسم مستخدم مرتبط
        val hasValidSession = isLoggedIn && normalizedUsername.isNotBlank()

        _session.value = WalletUserSession(
            isLoggedIn = hasValidSession,
            username = normalizedUsername.takeIf { it.isNotBlank() }.orEmpty(),
            displayName = displayName,
            email = email,
            walletAddress = walletAddress,
            isBiometricEnabled = isBiometricEnabled,
            isPasscodeRequired = isPasscodeRequired,
            transferSecurityCode = securityCode,
            defaultCurrency = defaultCurrency,
            preferredLanguage = preferredLanguage,
            notificationsEnabled = notificationsEnabled,
            explorerNetwork = explorerNetwork,
            autoLockDurationMinutes = autoLockMinutes
        )
    }

    suspend fun authenticateWalletCredentials(username: String, password: String): Boolean {
        // authenticate returns null on failure, otherwise a pair whose first part is the role;
        // correct credentials for a non-NONE role still yield false.
        return when (val result = AccountCredentialsRepository.authenticate(username, password)) {
            null -> false
            else -> result.first == UserRole.NONE
        }
    }

    fun login(username: String, email: String = "", displayName: String = "") {
        val normalizedUser = username.trim().lowercase()
        // Blank, unknown or non-NONE usernames make login return without touching the session.
        if (normalizedUser.isBlank()) return

        val user = AccountCredentialsRepository.getAccounts().firstOrNull { it.username == normalizedUser } ?: return
        if (user.role != UserRole.NONE) return

        // يُضمَن وجود عنوان المحفظة عند تسجيل الدخول (يُحجز عنوان إن لزم)
        val existingAddress = resolveWalletAddressForUser(normalizedUser, createIfMissing = true)
        // The name comes from the argument, then the account's display name, then a fixed label.
        val finalDisplayName = displayName.ifBlank { user.displayName.ifBlank { "مستخدم المحفظة" } }
        // The email comes from the argument, then the current email when the session already
        // belongs to this user, then an address generated from the username; for example logging
        // in "alice" over a "bob" session gives the generated address.
        val finalEmail = email.ifBlank {
            val currentEmail = _session.value.email
            if (_session.value.username.equals(normalizedUser, ignoreCase = true) && currentEmail.isNotBlank()) {
                currentEmail
            } else {
                "$normalizedUser@wallet-mail.example"
            }
        }
        // copy keeps every settings field of the previous session, so settings carry over between
        // users.
        persistSession(
            _session.value.copy(
                isLoggedIn = true,
                username = normalizedUser,
                displayName = finalDisplayName,
                email = finalEmail,
                walletAddress = existingAddress
            )
        )
    }

    fun registerNewWalletUser(
        username: String,
        passwordPlain: String,
        email: String,
        displayName: String,
        initialBalance: Double = 0.0
    ): String {
        val normalizedUser = username.trim().lowercase()
        // Each failed check returns "", which callers must read as rejection. Example: " Ali.K "
        // becomes "ali.k", which passes, while "ab" is too short.
        if (normalizedUser.length < 3) return ""
        val allowedPattern = Regex("^[a-z0-9._]+$")
        if (!normalizedUser.matches(allowedPattern)) return ""
        // The password is trimmed before the length check and before it is stored.
        if (passwordPlain.trim().length < 6) return ""

        // A blank email is replaced by a generated one, which still has to pass the format check.
        val normalizedEmail = email.trim().ifBlank { "$normalizedUser@wallet-mail.example" }
        if (!isEmailFormatValid(normalizedEmail)) return ""

        // Syncing first lets the duplicate check below also see agent accounts.
        AccountCredentialsRepository.syncAgentAccountsWithProfiles()
        if (AccountCredentialsRepository.getAccounts().any { it.username == normalizedUser }) {
            return ""
        }

        val finalDisplay = displayName.trim().ifBlank { "عميل UZX ($normalizedUser)" }
        // Existing system wallet addresses are handed to the pool as addresses to avoid.
        val systemAddresses = SystemWalletRepository.wallets.value.map { it.address }.toSet()
        // The address is reserved only after every check has passed, so rejected input never takes
        // a pool address.
        val assignedAddress = WalletAddressPoolRepository.reserveAddress(normalizedUser, systemAddresses)

        AccountCredentialsRepository.registerAccount(
            username = normalizedUser,
            passwordPlain = passwordPlain.trim(),
            role = UserRole.NONE,
            displayName = finalDisplay
        )

        // A wallet is added only when no listed wallet has this address, compared without case,
        // which keeps one entry per address; the listed balance is clamped, so -5.0 becomes 0.0.
        val alreadyListedWallet = SystemWalletRepository.wallets.value.firstOrNull {
            it.address.equals(assignedAddress, ignoreCase = true)
        }
        if (alreadyListedWallet == null) {
            SystemWalletRepository.addNewWallet(
                name = "محفظة $finalDisplay",
                ownerName = normalizedUser,
                ownerRole = UserRole.NONE,
                network = "TRC-20",
                address = assignedAddress,
                balance = initialBalance.coerceAtLeast(0.0),
                description = "محفظة عميل"
            )
        }

        // Registration leaves the new user logged in.
        persistSession(
            _session.value.copy(
                isLoggedIn = true,
                username = normalizedUser,
                displayName = finalDisplay,
                email = normalizedEmail,
                walletAddress = assignedAddress
            )
        )

        // The user sees a local notification right away, before the backend call below has run.
        NotificationRepository.addNotification(
            title = "💎 إنشاء محفظة جديدة",
            message = "تم إنشاء محفظة العميل $finalDisplay وتخصيص عنوان إيداع فريد بنجاح.",
            category = NotificationCategory.SYSTEM,
            type = "INFO"
        )

        // Background sync: send registration info to the central backend
        CoroutineScope(Dispatchers.IO).launch {
            // The backend call runs on the IO dispatcher in its own scope and is not awaited; the
            // returned address does not depend on it.
            CentralBackendApi.registerWalletOnServer(
                username = normalizedUser,
                email = normalizedEmail,
                displayName = finalDisplay,
                walletAddress = assignedAddress,
                initialBalance = initialBalance,
                network = "TRC-20"
            )
        }

        // A non-empty address means success; "" means one of the checks above failed.
        return assignedAddress
    }

    /**
     * Resolution order: the pool's reservation, then the session address when the session is this
     * user, then a NONE-role system wallet whose owner name or name matches, then a new
     * reservation if allowed.
     */
    private fun resolveWalletAddressForUser(username: String, createIfMissing: Boolean): String {
        val normalizedUser = username.trim().lowercase()
        if (normalizedUser.isBlank()) return ""

        WalletAddressPoolRepository.getReservedAddress(normalizedUser)?.takeIf { it.isNotBlank() }?.let { return it }

        val session = _session.value
        if (session.username.equals(normalizedUser, ignoreCase = true) && session.walletAddress.isNotBlank()) {
            // Binding found addresses into the pool makes the first lookup succeed next time.
            WalletAddressPoolRepository.bindAddress(normalizedUser, session.walletAddress)
            return session.walletAddress
        }

        val wallet = SystemWalletRepository.wallets.value.firstOrNull {
            it.ownerRole == UserRole.NONE &&
                (it.ownerName.equals(normalizedUser, ignoreCase = true) || it.name.equals(normalizedUser, ignoreCase = true))
        }
        if (wallet != null) {
            WalletAddressPoolRepository.bindAddress(normalizedUser, wallet.address)
            return wallet.address
        }

        // Without createIfMissing an unknown user gets "" and no address is reserved.
        if (!createIfMissing) return ""

        return WalletAddressPoolRepository.reserveAddress(
            username = normalizedUser,
            preferredAvoidAddresses = SystemWalletRepository.wallets.value.map { it.address }.toSet()
        )
    }

    fun logout() {
        val current = _session.value
        // Only isLoggedIn changes; username, address and settings stay stored, and the next load
        // comes back logged out.
        persistSession(current.copy(isLoggedIn = false))
        
        // Background sync: notify the central backend of the logout
        val loggedInUsername = current.username
        // The username is read before the background call, so a later session change does not
        // affect which user is reported.
        if (loggedInUsername.isNotBlank()) {
            CoroutineScope(Dispatchers.IO).launch {
                CentralBackendApi.logoutSession(loggedInUsername)
            }
        }
    }

    fun updateSettings(
        displayName: String? = null,
        email: String? = null,
        isBiometricEnabled: Boolean? = null,
        isPasscodeRequired: Boolean? = null,
        transferSecurityCode: String? = null,
        defaultCurrency: String? = null,
        preferredLanguage: String? = null,
        notificationsEnabled: Boolean? = null,
        autoLockDurationMinutes: Int? = null
    ) {
        val current = _session.value
        // The code is normalized once, so the session, the stored key and AppLocalization all get
        // the same value.
        val normalizedLanguage = preferredLanguage?.let { normalizeLanguageCode(it) }
        val updated = current.copy(
            displayName = displayName ?: current.displayName,
            email = email ?: current.email,
            isBiometricEnabled = isBiometricEnabled ?: current.isBiometricEnabled,
            isPasscodeRequired = isPasscodeRequired ?: current.isPasscodeRequired,
            transferSecurityCode = transferSecurityCode ?: current.transferSecurityCode,
            defaultCurrency = defaultCurrency ?: current.defaultCurrency,
            preferredLanguage = normalizedLanguage ?: current.preferredLanguage,
            notificationsEnabled = notificationsEnabled ?: current.notificationsEnabled,
            autoLockDurationMinutes = autoLockDurationMinutes ?: current.autoLockDurationMinutes
        )
        
        // The flow is set directly rather than through persistSession, so no address binding or
        // Room sync happens here.
        _session.value = updated
        // Only arguments that are not null are written, so omitted settings keep their stored
        // values.
        prefs?.edit()?.apply {
            displayName?.let { putString(KEY_DISPLAY_NAME, it) }
            email?.let { putString(KEY_EMAIL, it) }
            isBiometricEnabled?.let { putBoolean(KEY_BIOMETRIC_ENABLED, it) }
            isPasscodeRequired?.let { putBoolean(KEY_PASSCODE_ENABLED, it) }
            transferSecurityCode?.let { putString(KEY_SECURITY_CODE, it) }
            defaultCurrency?.let { putString(KEY_DEFAULT_CURRENCY, it) }
            // A new language takes effect in AppLocalization right away, not on the next init.
            normalizedLanguage?.let { putString(KEY_LANGUAGE, it); AppLocalization.setLanguageByCode(it) }
            notificationsEnabled?.let { putBoolean(KEY_NOTIFICATIONS, it) }
            autoLockDurationMinutes?.let { putInt(KEY_AUTO_LOCK, it) }
            // Inside this block apply() calls the Editor's apply, which commits the edits without
            // blocking the caller.
            apply()
        }
    }

    fun updateWalletAddress(newAddress: String) {
        val cleanAddress = newAddress.trim()
        // Blank input leaves the session unchanged.
        if (cleanAddress.isBlank()) return
        val current = _session.value
        if (current.username.isNotBlank()) {
            // With no username the address is stored only in the session.
            WalletAddressPoolRepository.bindAddress(current.username, cleanAddress)
        }
        persistSession(current.copy(walletAddress = cleanAddress))
    }

    fun verifySecurityCode(enteredCode: String): Boolean {
        val current = _session.value
        // Both sides are trimmed, so " 1234 " matches a stored "1234"; the comparison is
        // case-sensitive.
        return enteredCode.trim() == current.transferSecurityCode.trim()
    }

    /**
     * Writes the identity keys only; security code, currency, language and other settings keep
     * their stored values.
     */
    private fun persistSession(updated: WalletUserSession) {
        _session.value = updated
        prefs?.edit()?.apply {
            putBoolean(KEY_IS_LOGGED_IN, updated.isLoggedIn)
            putString(KEY_USERNAME, updated.username)
            putString(KEY_DISPLAY_NAME, updated.displayName)
            putString(KEY_EMAIL, updated.email)
            putString(KEY_WALLET_ADDRESS, updated.walletAddress)
            apply()
        }

        // The pool binding needs both a username and an address.
        if (updated.username.isNotBlank() && updated.walletAddress.isNotBlank()) {
            WalletAddressPoolRepository.bindAddress(updated.username, updated.walletAddress)
        }
        
        syncRoomWalletAddress(updated.walletAddress)
    }

    private fun syncRoomWalletAddress(address: String) {
        val cleanAddress = address.trim()
        if (cleanAddress.isBlank()) return
        val context = appContext ?: return
        // حدّث عنوان محفظة قاعدة Room أيضًا حتى يستخدم جدول الرصيد عنوان الجلسة الفعلي
        CoroutineScope(Dispatchers.IO).launch {
            // The Room row is rewritten only if one exists and its address differs without regard
            // to case; with no row, nothing is created.
            val dao = WalletDatabase.getDatabase(context).walletDao()
            val existing = dao.getWalletBalanceOnce()
            if (existing != null && !existing.walletAddress.equals(cleanAddress, ignoreCase = true)) {
                dao.insertOrUpdateBalance(
                    existing.copy(
                        walletAddress = cleanAddress,
                        lastUpdated = System.currentTimeMillis()
                    )
                )
            }
        }
    }

    private fun isEmailFormatValid(email: String): Boolean {
        val pattern = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
        return pattern.matches(email)
    }

    private fun normalizeLanguageCode(raw: String): String {
        // Case and surrounding spaces are ignored, so " EN " gives "en"; anything not listed,
        // including "", gives "ar".
        return when (raw.trim().lowercase()) {
            "english", "en" -> "en"
            "ru", "русский", "russian" -> "ru"
            else -> "ar"
        }
    }
}
