/*
 * Moves one transfer record through two timed stages by replacing the entry whose txId matches in
 * SystemWalletRepository's transfer list, then posts a completion notification.
 */
package com.example.data.repository

import java.util.Locale
import kotlinx.coroutines.delay

internal suspend fun executeInterWalletTransferSteps(amount: Double, targetName: String, txId: String) {
    // Delay is cancellable, so cancelling the caller skips the remaining stages; a txId with no
    // match leaves every entry unchanged.
    delay(2200)
    SystemWalletRepository._transferTransactions.value = SystemWalletRepository._transferTransactions.value.map { tx ->
        if (tx.txId == txId) {
            tx.copy(status = TransferStatus.CONFIRMING, confirmations = "2/3")
        } else {
            tx
        }
    }
    
    delay(2400)
    val now = System.currentTimeMillis()
    SystemWalletRepository._transferTransactions.value = SystemWalletRepository._transferTransactions.value.map { tx ->
        if (tx.txId == txId) {
            tx.copy(status = TransferStatus.COMPLETED, confirmations = "3/3", completedAt = now)
        } else {
            tx
        }
    }
    
    // Locale.US groups thousands with commas, so 1234.5 becomes "1,234.50", which the message
    // shows after a literal dollar sign.
    val formattedAmount = String.format(Locale.US, "%,.2f", amount)
    com.example.NotificationRepository.addNotification(
        "اكتمل التحويل بنجاح ✅",
        "تم تأكيد تحويل $$formattedAmount إلى $targetName بنجاح (3/3 تأكيدات).",
        com.example.NotificationCategory.ORDERS
    )
}
