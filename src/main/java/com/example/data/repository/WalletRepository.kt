/*
 * Keeps a single local wallet record, its per-token asset rows and its transaction history in
 * WalletDao, and exposes the DAO's flows for them. ensureInitialized should run first: it seeds a
 * balance, four assets and four transactions when no balance row exists, and otherwise aligns the
 * stored address with the session. Sends and deposits write a PENDING transaction at once, then a
 * detached coroutine moves it through CONFIRMING to COMPLETED on random delays and posts a
 * notification. Sends debit the balance immediately, while deposits credit it only at completion.
 * syncWithServer and refreshCache overwrite the balance figures from the backend.
 */
package com.example.data.repository

import com.example.NotificationCategory
import com.example.NotificationRepository
import com.example.data.local.WalletAssetEntity
import com.example.data.local.WalletBalanceEntity
import com.example.data.local.WalletDao
import com.example.data.local.WalletTransactionEntity
import com.example.data.local.usdValueOf
import com.example.data.remote.CentralBackendApi
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletRepository(private val walletDao: WalletDao) {

    /**
     * These three are handed straight from the DAO with no mapping or caching, so collectors get
     * whatever the DAO emits after the writes made below, including writes from the background
     * confirmation coroutines.
     */
    val balance: Flow<WalletBalanceEntity?> = walletDao.getWalletBalance()
    val assets: Flow<List<WalletAssetEntity>> = walletDao.getAssets()
    val transactions: Flow<List<WalletTransactionEntity>> = walletDao.getTransactions()

    /**
     * The balance row decides the path: if it is missing, everything is seeded; if it is present,
     * only the address is corrected. A second call finds the row and skips seeding.
     */
    suspend fun ensureInitialized() = withContext(Dispatchers.IO) {
        val currentBalance = walletDao.getWalletBalanceOnce()
        
        // Resolve the active wallet address from the session, falling back to a default one
        val sessionAddress = WalletAuthRepository.session.value.walletAddress
        // A blank or whitespace-only session address falls back to the literal, so this method
        // never stores a blank address.
        val finalWalletAddress = if (sessionAddress.isNotBlank()) sessionAddress else "TKr8Z9xQe2hY8PqXwZ4mN7bV5cL1sA0"

        // Seeding checks only the balance row; the asset and transaction tables are not looked at.
        if (currentBalance == null) {
            // The id is fixed, so this write and the ones in syncWithServer always target the same
            // single balance row.
            walletDao.insertOrUpdateBalance(
                WalletBalanceEntity(
                    id = "primary_wallet",
                    totalBalanceUsd = 142650.80,
                    dailyChangeUsd = 2450.00,
                    dailyChangePercent = 1.8,
                    networkType = "TRC-20 & ERC-20",
                    walletAddress = finalWalletAddress,
                    lastUpdated = System.currentTimeMillis()
                )
            )

            // Each asset carries a display string alongside its numeric amount and USD value. The
            // send and deposit paths rewrite all three together so they stay consistent.
            walletDao.insertAssets(
                listOf(
                    WalletAssetEntity("USDT", "Tether (TRC-20)", "125,400.00 USDT", 125400.00, 125400.00, 0),
                    WalletAssetEntity("BTC", "Bitcoin Network", "0.245 BTC ($15,200)", 0.245, 15200.00, 1),
                    WalletAssetEntity("ETH", "Ethereum Network", "0.620 ETH ($2,050)", 0.620, 2050.00, 2),
                    WalletAssetEntity("TRX", "Tron Network", "2,400 TRX ($288)", 2400.00, 288.00, 3)
                )
            )

            val now = System.currentTimeMillis()
            // Seed hashes are "0x" plus the first 16 hex digits of a random UUID, 18 characters in
            // all, and they differ on every seeding. amountNumeric stays positive for outgoing
            // entries; direction is carried by isIncoming and by the sign in amountText.
            walletDao.insertTransactions(
                listOf(
                    WalletTransactionEntity(
                        id = "tx_seed_1",
                        title = "إيداع مكتمل",
                        amountText = "+1,500.00 USDT",
                        amountNumeric = 1500.0,
                        tokenSymbol = "USDT",
                        dateText = "اليوم 14:30",
                        timestamp = now - (1000L * 60 * 30), // 30 mins ago
                        isIncoming = true,
                        status = "COMPLETED",
                        networkType = "TRC-20",
                        txHash = "0x" + UUID.randomUUID().toString().replace("-", "").take(16)
                    ),
                    WalletTransactionEntity(
                        id = "tx_seed_2",
                        title = "تحويل إلى محفظة الوكيل",
                        amountText = "-450.00 USDT",
                        amountNumeric = 450.0,
                        tokenSymbol = "USDT",
                        dateText = "أمس 18:20",
                        timestamp = now - (1000L * 60 * 60 * 20), // 20 hours ago
                        isIncoming = false,
                        status = "COMPLETED",
                        networkType = "TRC-20",
                        txHash = "0x" + UUID.randomUUID().toString().replace("-", "").take(16)
                    ),
                    WalletTransactionEntity(
                        id = "tx_seed_3",
                        title = "إيداع مكتمل",
                        amountText = "+5,000.00 USDT",
                        amountNumeric = 5000.0,
                        tokenSymbol = "USDT",
                        dateText = "09 سبتمبر",
                        timestamp = now - (1000L * 60 * 60 * 48), // 2 days ago
                        isIncoming = true,
                        status = "COMPLETED",
                        networkType = "TRC-20",
                        txHash = "0x" + UUID.randomUUID().toString().replace("-", "").take(16)
                    ),
                    WalletTransactionEntity(
                        id = "tx_seed_4",
                        title = "سحب أرباح",
                        amountText = "-1,200.00 USDT",
                        amountNumeric = 1200.0,
                        tokenSymbol = "USDT",
                        dateText = "08 سبتمبر",
                        timestamp = now - (1000L * 60 * 60 * 72), // 3 days ago
                        isIncoming = false,
                        status = "COMPLETED",
                        networkType = "TRC-20",
                        txHash = "0x" + UUID.randomUUID().toString().replace("-", "").take(16)
                    )
                )
            )
        }

        // Keep the stored wallet address in sync with the active session address
        if (currentBalance != null) {
            // The comparison ignores case, so an address that differs only in letter case is left
            // as stored and nothing is written.
            if (!currentBalance.walletAddress.equals(finalWalletAddress, ignoreCase = true)) {
                walletDao.insertOrUpdateBalance(
                    currentBalance.copy(walletAddress = finalWalletAddress, lastUpdated = System.currentTimeMillis())
                )
            }
        }
    }

    suspend fun sendTokens(recipientAddress: String, amount: Double, symbol: String = "USDT"): Boolean = withContext(Dispatchers.IO) {
        // With no balance row, the send fails with false before anything is written.
        val currentBalance = walletDao.getWalletBalanceOnce() ?: return@withContext false
        val totalBalanceUsd = currentBalance.totalBalanceUsd
        // The amount is in tokens of symbol, worth the asset's price (its USD value over its amount)
        val asset = walletDao.getAsset(symbol)
        // When the symbol has an asset row, the token amount must not exceed its holdings; for
        // example, sending 0.3 BTC against the seeded 0.245 returns false. With no asset row this
        // check is skipped and the USD check below decides.
        if (asset != null && asset.amountNumeric < amount) return@withContext false
        // With the seeded BTC row (0.245 BTC worth 15,200) and the pricing noted above, sending
        // 0.1 BTC gives 0.1 × 15,200 / 0.245 ≈ 6,204.08 USD.
        val amountUsd = asset.usdValueOf(amount)
        // This guard compares against the whole-wallet USD total, not the asset's own value.
        if (totalBalanceUsd < amountUsd) return@withContext false

        // Deduct balance
        val newBalanceUsd = (totalBalanceUsd - amountUsd).coerceAtLeast(0.0)
        val now = System.currentTimeMillis()
        val sdf = java.text.SimpleDateFormat("HH:mm", Locale.getDefault())
        // The label is the fixed "today" prefix plus the HH:mm time in the device locale, built
        // once from now and never refreshed.
        val timeStr = "اليوم " + sdf.format(java.util.Date(now))

        // Addresses longer than 8 characters keep their first four and last four characters around
        // "...", so "ABCDEFGHIJ" becomes "ABCD...GHIJ". Addresses of 8 characters or fewer are
        // shown whole.
        val shortenedRecipient = if (recipientAddress.length > 8) {
            recipientAddress.take(4) + "..." + recipientAddress.takeLast(4)
        } else recipientAddress

        // Generate random on-chain transaction hash and tracking parameters
        val txId = "tx_" + UUID.randomUUID().toString().take(8)
        // Each dash-free UUID has 32 hex digits and take(32) keeps all of the second one, so the
        // hash is "0x" plus 64 random hex digits, 66 characters, derived from no transaction data.
        val txHash = "0x" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "").take(32)
        val requestedConf = 12
        // The offset 100..999 puts the block number between 58,249,100 and 58,249,999.
        val initialBlock = 58249000L + (100..999).random()
        // This fee is only a stored label; nothing is deducted for it from the balance or from the
        // TRX asset.
        val estimatedFee = "1.20 TRX (~$0.14)"

        // 1. Create task initial with PENDING
        var sentTx = WalletTransactionEntity(
            id = txId,
            title = "تحويل إلى $shortenedRecipient",
            amountText = "-" + String.format(Locale.US, "%,.2f", amount) + " " + symbol,
            amountNumeric = amount,
            tokenSymbol = symbol,
            dateText = timeStr,
            timestamp = now,
            isIncoming = false,
            status = "PENDING",
            networkType = "TRC-20",
            txHash = txHash,
            confirmations = 0,
            requiredConfirmations = requestedConf,
            blockNumber = initialBlock,
            networkFee = estimatedFee,
            note = "جاري بث المعاملة إلى الـ Mempool (0/12)...",
            senderAddress = currentBalance.walletAddress,
            recipientAddress = recipientAddress
        )
        // The PENDING row is written before any balance change. Every later copy of sentTx keeps
        // this txId.
        walletDao.insertTransaction(sentTx)

        // 2. Perform balance updates immediately on deduction
        walletDao.insertOrUpdateBalance(
            currentBalance.copy(
                totalBalanceUsd = newBalanceUsd,
                lastUpdated = now
            )
        )
        // Only the matching asset row is debited, using the same amountUsd as the wallet total,
        // and both results are floored at zero.
        if (asset != null) {
            val updatedAssetAmount = (asset.amountNumeric - amount).coerceAtLeast(0.0)
            walletDao.insertAsset(
                asset.copy(
                    amountNumeric = updatedAssetAmount,
                    balanceText = String.format(Locale.US, "%,.2f", updatedAssetAmount) + " " + symbol,
                    valueUsd = (asset.valueUsd - amountUsd).coerceAtLeast(0.0)
                )
            )
        }

        // This is a fresh scope not tied to the caller, so the confirmation sequence keeps running
        // after sendTokens returns and is not cancelled with the caller. The returned true
        // reflects only the local debit.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Any exception from the server push is swallowed and the local confirmation steps
                // go ahead either way, so COMPLETED does not depend on the push succeeding.
                CentralBackendApi.pushTransactionToServer(
                    recipientAddress = recipientAddress,
                    amount = amount,
                    tokenSymbol = symbol,
                    networkType = "TRC-20",
                    note = "Transfer via mobile client",
                    customId = null
                )
            } catch (e: Exception) { /* silent */ }

            // The three waits of 2.5–4.5 s, 3.5–6 s and 2.5–5 s bring the send to COMPLETED 8.5 to
            // 15.5 seconds after the push. Confirmations go from 1–3, to 6–9, to 12.
            delay((2500..4500).random().toLong())
            val nextConf1 = (1..3).random()
            // Each step copies the previous sentTx, so the hash, block, fee and addresses carry
            // through and only status, confirmations and note change.
            sentTx = sentTx.copy(
                status = "CONFIRMING",
                confirmations = nextConf1,
                note = "تم التضمين في الكتلة #$initialBlock (تأكيد $nextConf1/$requestedConf)"
            )
            walletDao.insertTransaction(sentTx)

            delay((3500..6000).random().toLong())
            val nextConf2 = (6..9).random()
            sentTx = sentTx.copy(
                status = "CONFIRMING",
                confirmations = nextConf2,
                note = "تأكيدات الشبكة تتراكم على البلوكشين (تأكيد $nextConf2/$requestedConf)"
            )
            walletDao.insertTransaction(sentTx)

            delay((2500..5000).random().toLong())
            sentTx = sentTx.copy(
                status = "COMPLETED",
                confirmations = 12,
                note = "معاملة نهائية ومؤكدة على البلوكشين (12/12)"
            )
            // The final write sets 12 confirmations, equal to requestedConf, and the notification
            // is posted only after this write.
            walletDao.insertTransaction(sentTx)

            // Automatic system notification once the transfer is completed
            NotificationRepository.addNotification(
                title = "تأكيد معاملة كريبتو على البلوكشين ⛓️",
                message = "اكتملت معاملة تحويل $amount $symbol بنجاح بعد استيفاء 12/12 تأكيد على شبكة TRON.",
                category = NotificationCategory.SYSTEM
            )
        }

        return@withContext true
    }

    /**
     * This only records the deposit and returns. Balance and asset change only when the background
     * sequence reaches COMPLETED, some 5.5 to 10.5 seconds later.
     */
    suspend fun receiveNetworkDepositTokens(amount: Double, symbol: String = "USDT") = withContext(Dispatchers.IO) {
        // With no balance row, no transaction is written and nothing is launched.
        val currentBalance = walletDao.getWalletBalanceOnce() ?: return@withContext
        val now = System.currentTimeMillis()
        val sdf = java.text.SimpleDateFormat("HH:mm", Locale.getDefault())
        val timeStr = "اليوم " + sdf.format(java.util.Date(now))

        val txId = "tx_" + UUID.randomUUID().toString().take(8)
        val txHash = "0x" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "").take(32)
        val requestedConf = 12
        val initialBlock = 58249000L + (100..999).random()

        // 1. Initial PENDING Deposit state
        var incomingTx = WalletTransactionEntity(
            id = txId,
            title = "إيداع رقمي (قيد التوثيق)",
            amountText = "+" + String.format(Locale.US, "%,.2f", amount) + " " + symbol,
            amountNumeric = amount,
            tokenSymbol = symbol,
            dateText = timeStr,
            timestamp = now,
            isIncoming = true,
            status = "PENDING",
            networkType = "TRC-20",
            txHash = txHash,
            confirmations = 1,
            requiredConfirmations = requestedConf,
            blockNumber = initialBlock,
            networkFee = "0.00 TRX (حوالة مستلمة)",
            note = "استلام غير مؤكد في الميمبول (1/12)...",
            senderAddress = "TYs9Qe2hY8PqXwZ4mN7bV5cL1sA0Kj4v8",
            recipientAddress = currentBalance.walletAddress
        )
        // Unlike a send, the deposit starts at one confirmation with a fixed sender, and the
        // stored wallet address is the recipient.
        walletDao.insertTransaction(incomingTx)

        // Trigger step-by-step accumulation in a background scope
        CoroutineScope(Dispatchers.IO).launch {
            delay((3000..5500).random().toLong())
            val nextConf1 = (5..8).random()
            incomingTx = incomingTx.copy(
                status = "CONFIRMING",
                confirmations = nextConf1,
                note = "تأكيدات الشبكة تتراكم ($nextConf1/$requestedConf)",
                title = "إيداع رقمي (قيد التأكيد)"
            )
            walletDao.insertTransaction(incomingTx)

            delay((2500..5000).random().toLong())
            incomingTx = incomingTx.copy(
                status = "COMPLETED",
                confirmations = 12,
                note = "إيداع مؤكد ونهائي على البلوكشين (12/12)",
                title = "إيداع رقمي مكتمل"
            )
            walletDao.insertTransaction(incomingTx)

            // Update balances in Room for Incoming confirmed deposit!
            val baseBalance = walletDao.getWalletBalanceOnce()
            // The balance is read again rather than reusing currentBalance, so sends or syncs that
            // landed during the delays are kept and the credit adds on top of them. If the row is
            // gone, nothing is credited, but the notification is still added.
            if (baseBalance != null) {
                // The amount is in tokens of symbol, worth the asset's price (its USD value over its amount)
                val asset = walletDao.getAsset(symbol)
                val amountUsd = asset.usdValueOf(amount)
                // The credit raises both the total and dailyChangeUsd by amountUsd, while
                // dailyChangePercent is left as it was. For example, with seeded USDT priced at
                // 125,400 / 125,400 = 1, a deposit of 100 USDT gives 142,750.80 and 2,550.00.
                val newBalanceUsd = baseBalance.totalBalanceUsd + amountUsd
                walletDao.insertOrUpdateBalance(
                    baseBalance.copy(
                        totalBalanceUsd = newBalanceUsd,
                        dailyChangeUsd = baseBalance.dailyChangeUsd + amountUsd,
                        lastUpdated = System.currentTimeMillis()
                    )
                )

                // Without an asset row for the symbol, the wallet total is still credited but no
                // asset row is created.
                if (asset != null) {
                    val updatedAssetAmount = asset.amountNumeric + amount
                    walletDao.insertAsset(
                        asset.copy(
                            amountNumeric = updatedAssetAmount,
                            balanceText = String.format(Locale.US, "%,.2f", updatedAssetAmount) + " " + symbol,
                            valueUsd = asset.valueUsd + amountUsd
                        )
                    )
                }
            }

            // Automatic notification once the incoming deposit is confirmed
            NotificationRepository.addNotification(
                title = "إيداع كريبتو مؤكد على البلوكشين 🎉",
                message = "تم تأكيد وصول إيداع بمبلغ $amount $symbol وإضافته للرصيد بعد استيفاء 12/12 تأكيد.",
                category = NotificationCategory.ORDERS
            )
        }
    }

    /**
     * Returns true only after a remote balance has been stored. A null response or any exception
     * returns false and writes nothing.
     */
    suspend fun syncWithServer(authToken: String? = null) = withContext(Dispatchers.IO) {
        try {
            val remoteBalance = CentralBackendApi.fetchWalletBalance(authToken) ?: return@withContext false
            val currentLocalBalance = walletDao.getWalletBalanceOnce()
            // An existing row keeps its own networkType and walletAddress and takes only the three
            // figures from the server. A new row also takes network and address from the response,
            // under the same fixed id that ensureInitialized uses.
            val updated = currentLocalBalance?.copy(
                totalBalanceUsd = remoteBalance.totalBalanceUsd,
                dailyChangeUsd = remoteBalance.dailyChangeUsd,
                dailyChangePercent = remoteBalance.dailyChangePercent,
                lastUpdated = System.currentTimeMillis()
            ) ?: WalletBalanceEntity(
                id = "primary_wallet",
                totalBalanceUsd = remoteBalance.totalBalanceUsd,
                dailyChangeUsd = remoteBalance.dailyChangeUsd,
                dailyChangePercent = remoteBalance.dailyChangePercent,
                networkType = remoteBalance.network,
                walletAddress = remoteBalance.address,
                lastUpdated = System.currentTimeMillis()
            )
            walletDao.insertOrUpdateBalance(updated)
            true
        } catch (e: Exception) {
            // Sync failures are ignored; the local cache stays as it is
            false
        }
    }

    /**
     * Calls syncWithServer without a token, then on success stamps lastUpdated once more on the
     * row just written. On failure, or when there is no row, nothing further happens, and the sync
     * result is not returned to the caller.
     */
    suspend fun refreshCache() {
        withContext(Dispatchers.IO) {
            val synced = syncWithServer()
            val balance = walletDao.getWalletBalanceOnce()
            if (balance != null && synced) {
                walletDao.insertOrUpdateBalance(
                    balance.copy(lastUpdated = System.currentTimeMillis())
                )
            }
        }
    }
}
