/*
 * Exposes the wallet balance, assets and transactions from the repository as StateFlows for the
 * UI, together with local state for offline mode, syncing and a status message. Repository flows
 * are collected only while something observes them, and they stop 5 seconds after the last
 * observer leaves. The init block starts repository initialization in viewModelScope. sendTokens
 * first checks the input and the KYC daily limit synchronously, reporting any rejection through
 * its callback before a coroutine starts. Only then does it launch the repository send and report
 * the outcome.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.WalletAssetEntity
import com.example.data.local.WalletBalanceEntity
import com.example.data.local.WalletDatabase
import com.example.data.local.WalletTransactionEntity
import com.example.data.local.usdValueOf
import com.example.data.repository.KycRepository
import com.example.data.repository.KycStatus
import com.example.data.repository.WalletRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WalletViewModel(
    application: Application,
    private val repository: WalletRepository = WalletRepository(WalletDatabase.getDatabase(application).walletDao())
) : AndroidViewModel(application) {

    /**
     * Stays null until the repository emits. WhileSubscribed(5000) keeps the upstream alive across
     * gaps in observation shorter than five seconds.
     */
    val balance: StateFlow<WalletBalanceEntity?> = repository.balance
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val assets: StateFlow<List<WalletAssetEntity>> = repository.assets
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val transactions: StateFlow<List<WalletTransactionEntity>> = repository.transactions
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _isOfflineMode = MutableStateFlow(false)
    val isOfflineMode: StateFlow<Boolean> = _isOfflineMode.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    private val _statusMessage = MutableStateFlow<String?>(null)
    val statusMessage: StateFlow<String?> = _statusMessage.asStateFlow()

    init {
        // Initialize the repository on startup
        viewModelScope.launch {
            repository.ensureInitialized()
        }
    }

    fun toggleOfflineMode(enabled: Boolean) {
        // Only sets the flag and the message. The repository is never told about the mode, so the
        // flag only changes which text sendTokens reports.
        _isOfflineMode.value = enabled
        _statusMessage.value = if (enabled) {
            "تم تفعيل وضع عدم الاتصال (يتم استخدام بيانات Room المخزنة محلياً)"
        } else {
            "تم تفعيل وضع الاتصال بالشبكة (Online Mode)"
        }
    }

    fun refreshWallet() {
        viewModelScope.launch {
            _isSyncing.value = true
            // Holds isSyncing true for at least 800 ms before the cache refresh runs.
            delay(800)
            repository.refreshCache()
            _isSyncing.value = false
            _statusMessage.value = "تمت المزامنة وتحديث التخزين المؤقت المحلي بنجاح"
        }
    }

    fun sendTokens(recipient: String, amountStr: String, symbol: String = "USDT", onResult: (Boolean, String) -> Unit) {
        val amount = amountStr.toDoubleOrNull()
        if (amount == null || amount <= 0.0) {
            onResult(false, "يرجى إدخال مبلغ صالح أكبر من صفر")
            return
        }
        if (recipient.isBlank()) {
            onResult(false, "يرجى إدخال عنوان محفظة صحيح")
            return
        }

        // Enforce the KYC daily limit, in USD: the amount is in tokens of symbol, worth the asset's price
        val dailyLimit = KycRepository.currentDailyLimit.value
        // Uses the last collected assets snapshot. usdValueOf receives the asset whose symbol
        // matches, or null when no asset matches.
        val amountUsd = assets.value.firstOrNull { it.symbol == symbol }.usdValueOf(amount)

        // For example, an amountUsd of 1200 against a dailyLimit of 1000 is rejected, while an
        // amount exactly equal to the limit passes.
        if (amountUsd > dailyLimit) {
            // Both branches reject the send. The KYC status only selects the wording of the
            // message.
            if (KycRepository.currentUserKycStatus.value == KycStatus.VERIFIED) {
                onResult(false, "المبلغ المطلوب ($${String.format(Locale.US, "%,.2f", amountUsd)}) يتجاوز الحد اليومي الأقصى المتاح ($${String.format(Locale.US, "%,.2f", dailyLimit)}).")
            } else {
                onResult(
                    false,
                    "المبلغ ($${String.format(Locale.US, "%,.2f", amountUsd)}) يتجاوز ليمت السحب اليومي للحسابات غير الموثقة ($${String.format(Locale.US, "%,.2f", dailyLimit)}). يرجى إتمام توثيق الهوية (KYC) من الإعدادات لفتح ليمت السحب إلى 50,000$!"
                )
            }
            return
        }

        // Reached only for a positive amount, a non-blank recipient and a USD value within the
        // limit. onResult then runs from the viewModelScope coroutine.
        viewModelScope.launch {
            val success = repository.sendTokens(recipient, amount, symbol)
            if (success) {
                // The offline flag is read after the send completes and only chooses the success
                // text.
                val modeMsg = if (_isOfflineMode.value) {
                    "تم تسجيل المعاملة محلياً في Room (وضع غير متصل بالإنترنت) وسيتم نشرها فور توفر الشبكة"
                } else {
                    "تم بث المعاملة إلى الـ Mempool بنجاح! جاري التعدين والتأكيد على البلوكشين (0/12 تأكيد)..."
                }
                onResult(true, modeMsg)
            } else {
                // Every false result from the repository is reported as insufficient balance.
                onResult(false, "رصيدك غير كافٍ لإتمام هذه المعاملة")
            }
        }
    }

    fun formatLastSync(timestamp: Long): String {
        // A zero timestamp is treated as never synced.
        if (timestamp == 0L) return "غير متوفر"
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        val sdf = SimpleDateFormat("dd/MM HH:mm", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    fun clearStatusMessage() {
        _statusMessage.value = null
    }
}
