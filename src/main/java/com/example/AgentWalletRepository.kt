/*
 * Keeps one shared, observable list of wallets, seeded with four entries, for the whole process.
 * It is a Compose snapshot list, so any UI that reads it recomposes when an entry changes. Updates
 * swap in a changed copy of the wallet instead of editing fields in place, which is what makes the
 * list report the change. The active wallet is found on demand, and a default wallet is created
 * when the list is empty.
 */
package com.example

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.UUID

// ==========================================
// مستودع المحافظ المركزي
// ==========================================
object AgentWalletRepository {
    // قائمة بالمحافظ الحالية المسجلة في النظام
    val wallets: SnapshotStateList<AgentWallet> = mutableStateListOf<AgentWallet>(
        AgentWallet(
            id = "w_main",
            name = "محفظة الاستقبال المعتمدة (TRC-20)",
            address = "TYs9Qe2hY8PqXwZ4mN7bV5cL1sA0Kj4v8",
            balanceDollars = 12450.00,
            network = "TRC-20",
            isActiveForReceiving = true
        ),
        AgentWallet(
            id = "w_fast",
            name = "محفظة العمليات السريعة (TRC-20)",
            address = "TX5mN7bV5cL1sA0Kj4v8TR8Z9xQe2hY8Pq",
            balanceDollars = 4820.00,
            network = "TRC-20"
        ),
        AgentWallet(
            id = "w_vault",
            name = "خزينة السيولة الفورية (ERC-20)",
            address = "0x71C8395B2A0168344e13837D97479872eF2090bA",
            balanceDollars = 28100.00,
            network = "ERC-20"
        ),
        AgentWallet(
            id = "w_bep",
            name = "محفظة شبكة بينانس (BEP-20)",
            address = "0x4891bca72e01a9238472910fae82937401928374",
            balanceDollars = 7600.00,
            network = "BEP-20"
        )
    )

    /**
     * This is worked out again on each read, so reading it on an empty list adds a default wallet.
     * JvmName keeps the getter from clashing with the getActiveWallet() function on the JVM.
     */
    val activeWallet: AgentWallet
        @JvmName("activeWalletValue") get() = getActiveWallet()

    // جلب المحفظة النشطة حالياً للاستقبال، أو الأولى، أو إنشاء محفظة افتراضية إن كانت القائمة فارغة
    fun getActiveWallet(): AgentWallet {
        // The order is: the first wallet flagged active, then the first wallet even if it is not
        // flagged (the flag stays unset), then a new wallet.
        return wallets.find { it.isActiveForReceiving } ?: wallets.firstOrNull() ?: run {
            val autoId = UUID.randomUUID().toString()
            // A UUID string has 36 characters; removing its 4 hyphens leaves 32, take(33) keeps
            // all of them, so the address is 33 characters starting with "T".
            val autoAddress = "T" + autoId.replace("-", "").take(33)
            val defaultWallet = AgentWallet(
                id = "w_default",
                name = "محفظة افتراضية",
                address = autoAddress,
                balanceDollars = 0.0,
                network = "TRC-20",
                isActiveForReceiving = true
            )
            // The wallet is added flagged active, so later calls find it through the first check.
            wallets.add(defaultWallet)
            defaultWallet
        }
    }

    // تحديث المحفظة النشطة للاستقبال
    fun setActiveWallet(walletId: String) {
        // Every entry is replaced: only wallets whose id matches get true, so an unknown id leaves
        // no wallet active.
        for (i in wallets.indices) {
            wallets[i] = wallets[i].copy(isActiveForReceiving = wallets[i].id == walletId)
        }
    }

    // إضافة رصيد للمحفظة النشطة
    fun creditActiveWallet(amountDollars: Double): AgentWallet {
        // Zero, negative and NaN amounts change nothing, but the active wallet is still returned,
        // and it may be newly created.
        if (amountDollars <= 0.0 || amountDollars.isNaN()) return getActiveWallet()
        val activeWallet = getActiveWallet()
        val index = wallets.indexOfFirst { it.id == activeWallet.id }
        val updated = activeWallet.copy(
            balanceDollars = activeWallet.balanceDollars + amountDollars
        )
        // Writing the copy back by index is what makes observers see the new balance.
        if (index != -1) wallets[index] = updated
        return updated
    }

    // خصم رصيد مباشر من محفظة محددة
    fun debitWallet(walletId: String, amountDollars: Double): Boolean {
        if (amountDollars <= 0.0 || amountDollars.isNaN()) return false
        val index = wallets.indexOfFirst { it.id == walletId }
        if (index != -1) {
            val w = wallets[index]
            // Example: with a balance of 100, a debit of 150 returns false and a debit of 100
            // leaves 0.0.
            if (w.balanceDollars < amountDollars) return false
            wallets[index] = w.copy(balanceDollars = (w.balanceDollars - amountDollars).coerceAtLeast(0.0))
            return true
        }
        // An unknown id and a rejected amount both return false.
        return false
    }

    // تحديث أو إضافة محفظة بناءً على بيانات الوكيل
    fun upsertForAgent(agent: AgentProfile) {
        // Each agent gets a fixed id, so repeated calls for the same agent replace one entry.
        val walletId = "w_${agent.id}"
        val index = wallets.indexOfFirst { it.id == walletId }
        
        val currentActiveIndex = wallets.indexOfFirst { it.isActiveForReceiving }
        // This is checked before the insert, so only the first agent wallet added to a list with
        // no active wallet becomes active.
        val shouldBeActive = currentActiveIndex == -1 // اجعلها نشطة إذا لم يكن هناك محفظة نشطة مسبقة
        
        // The network text is matched in order TRC, ERC, BEP, with TRC-20 as the fallback; text
        // containing both "TRC" and "BEP" maps to TRC-20.
        val newWallet = AgentWallet(
            id = walletId,
            name = agent.depositWalletName.ifBlank { "محفظة تشغيل ${agent.id}" },
            address = agent.assignedDepositAddress,
            balanceDollars = agent.currentWorkingBalance,
            network = if (agent.network.contains("TRC", ignoreCase = true)) "TRC-20" else if (agent.network.contains("ERC", ignoreCase = true)) "ERC-20" else if (agent.network.contains("BEP", ignoreCase = true)) "BEP-20" else "TRC-20",
            isActiveForReceiving = shouldBeActive
        )
        
        if (index == -1) {
            wallets.add(newWallet)
        } else {
            // Name, address and balance come from the agent, replacing any balance changed by
            // credit or debit; an existing active flag is kept.
            wallets[index] = newWallet.copy(isActiveForReceiving = wallets[index].isActiveForReceiving || shouldBeActive)
        }
    }

    // مسح جميع المحافظ
    fun clearAll() {
        // After this, the next active-wallet lookup creates a default wallet.
        wallets.clear()
    }
}
