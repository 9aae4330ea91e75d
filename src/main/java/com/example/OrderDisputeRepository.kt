/*
 * Keeps the deposit and withdrawal orders and the complaint tickets in memory as Compose snapshot
 * lists, and moves orders from one status to the next. New orders enter at the front of the list
 * through addNewPendingOrder, either directly or from simulateIncomingOrder, which first picks the
 * agent with the lowest load score. Confirming a deposit credits the active wallet and the agency
 * account. Confirming a withdrawal debits a chosen wallet first and records it only after that.
 * Both confirm paths and both reject paths write the order back at its index, log an agent
 * operation and post a notification. A complaint turns an open order DISPUTED, and resolving the
 * ticket with any action but ACCOUNT_FREEZE returns it to PENDING, while the get and filter
 * methods only read the two lists.
 */
package com.example

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/**
 * A single process-wide instance, so every caller reads and writes the same orders and complaints
 * lists. A change made through one method is seen by every Compose reader of those lists, because
 * each list is a snapshot state list.
 */
object OrderDisputeRepository {

    /**
     * Holds counts and dollar sums of the orders that getPendingOperations returns. The total
     * fields cover every open order, while the deposit and withdrawal fields cover only orders of
     * those two types.
     */
    data class PendingOperationsSummary(
        val totalCount: Int,
        val totalAmountDollars: Double,
        val depositCount: Int,
        val depositAmountDollars: Double,
        val withdrawalCount: Int,
        val withdrawalAmountDollars: Double
    )

    /**
     * يحسب ملخص كل العمليات المعلقة مفصولة حسب الإيداع والسحب مع المجموع الكلي.
     */
    fun getPendingOperationsSummary(): PendingOperationsSummary {
        /**
         * Calls getPendingOperations with no agent, so the summary spans all agents and counts
         * PENDING, PROCESSING and DISPUTED orders alike.
         */
        val allPending = getPendingOperations()
        /**
         * Both filters run over the same list, so the three figures agree with each other. With
         * the seed data, ORD-9821 and ORD-9815 give depositCount 2 and depositAmountDollars
         * 4300.0, and ORD-9818 gives one withdrawal of 3200.0, for a total of 3 orders and 7500.0.
         */
        val depositsPending = allPending.filter { it.type == OrderType.DEPOSIT }
        val withdrawalsPending = allPending.filter { it.type == OrderType.WITHDRAWAL }

        /**
         * sumOf over an empty list gives 0.0, so when no order is open every count and amount in
         * the summary is zero.
         */
        return PendingOperationsSummary(
            totalCount = allPending.size,
            totalAmountDollars = allPending.sumOf { it.amountDollars },
            depositCount = depositsPending.size,
            depositAmountDollars = depositsPending.sumOf { it.amountDollars },
            withdrawalCount = withdrawalsPending.size,
            withdrawalAmountDollars = withdrawalsPending.sumOf { it.amountDollars }
        )
    }

    // قائمة الطلبات العاملة (قيد المعالجة والطلبات المعلقة الواردة للموظف)
    val orders = mutableStateListOf<DepositWithdrawalOrder>(
        DepositWithdrawalOrder(
            id = "ORD-9821",
            type = OrderType.DEPOSIT,
            status = OrderStatus.PENDING,
            priority = OrderPriority.URGENT,
            amountDollars = 1500.0,
            paymentAddress = "TYs9Qe2hY8PqXwZ4mN7bV5cL1sA0Kj4v8", // عنوان الايداع (محفظة الوكيل النشطة)
            network = "TRC-20",
            clientName = "أحمد عبد الله المنشاوي",
            clientContact = "+20 102 348 9123",
            assignedAgentId = "agent_1 (وكيل القاهرة)",
            txHash = "0x8f3c7e92b51299da18237fc620391abf81e3", 
            confirmations = 19,
            requiredConfirmations = 19,
            riskScorePercent = 0.02,
            timestamp = System.currentTimeMillis() - (1000 * 60 * 12), // 12 دقيقة مضت
            dateString = "اليوم 14:15",
            commissionDollars = 22.5,
            internalNotes = "عملية إيداع معلقة بانتظار استلام المبلغ على المحفظة النشطة وتأكيد المعالجة."
        ),
        DepositWithdrawalOrder(
            id = "ORD-9818",
            type = OrderType.WITHDRAWAL,
            status = OrderStatus.PENDING,
            priority = OrderPriority.NORMAL,
            amountDollars = 3200.0,
            paymentAddress = "TR8Z9xQe2hY8PqXwZ4mN7bV5cL1sA0K4L9", // عنوان السحب (شبكة USDT TRC-20) للعميل
            network = "TRC-20",
            clientName = "سالم بن فهد الدوسري",
            clientContact = "+966 55 123 4567",
            assignedAgentId = "agent_3 (وكيل الرياض)",
            txHash = "0x12a9c4d6e8f0b2341908234abcef01928374", 
            confirmations = 19,
            requiredConfirmations = 19,
            riskScorePercent = 0.01,
            timestamp = System.currentTimeMillis() - (1000 * 60 * 45), // 45 دقيقة مضت
            dateString = "اليوم 13:42",
            commissionDollars = 48.0,
            internalNotes = "طلب سحب أرباح معلق، يحتاج معالجة وتحويل من المحفظة."
        ),
        DepositWithdrawalOrder(
            id = "ORD-9815",
            type = OrderType.DEPOSIT,
            status = OrderStatus.PENDING,
            priority = OrderPriority.URGENT,
            amountDollars = 2800.0,
            paymentAddress = "TX5mN7bV5cL1sA0Kj4v8TR8Z9xQe2hY8Pq", // عنوان إيداع وارد
            network = "TRC-20",
            clientName = "كريم محمد زكي",
            clientContact = "+20 114 882 1092",
            assignedAgentId = "agent_2 (وكيل الإسكندرية)",
            txHash = "0x98b76c54a321f0e9d8c7b6a543210fe98dcba", 
            confirmations = 8,
            requiredConfirmations = 19,
            riskScorePercent = 0.02,
            timestamp = System.currentTimeMillis() - (1000 * 60 * 110), // ساعة و 50 دقيقة
            dateString = "اليوم 12:35",
            commissionDollars = 42.0,
            internalNotes = "طلب إيداع معلق يحتاج معالجة عبر المحفظة."
        ),
        DepositWithdrawalOrder(
            id = "ORD-9810",
            type = OrderType.WITHDRAWAL,
            status = OrderStatus.COMPLETED,
            priority = OrderPriority.NORMAL,
            amountDollars = 950.0,
            paymentAddress = "TK1sA0Kj4v8TR8Z9xQe2hY8PqXwZ4mN7bV", 
            network = "TRC-20",
            clientName = "فاطمة أحمد السعيد",
            clientContact = "+20 100 994 2210",
            assignedAgentId = "agent_1 (وكيل القاهرة)",
            txHash = "0x44f12a89cd9081237ef123490bcaef918237", 
            confirmations = 19,
            requiredConfirmations = 19,
            riskScorePercent = 0.01,
            timestamp = System.currentTimeMillis() - (1000 * 60 * 180), 
            dateString = "اليوم 11:20",
            commissionDollars = 14.25,
            internalNotes = "تمت معالجة وتأكيد السحب من المحفظة."
        ),
        DepositWithdrawalOrder(
            id = "ORD-9805",
            type = OrderType.DEPOSIT,
            status = OrderStatus.COMPLETED,
            priority = OrderPriority.NORMAL,
            amountDollars = 5000.0,
            paymentAddress = "TPqXwZ4mN7bV5cL1sA0Kj4v8TR8Z9xQe2h", 
            network = "TRC-20",
            clientName = "محمود عثمان الشريف",
            clientContact = "+20 122 331 4455",
            assignedAgentId = "agent_4 (وكيل الجيزة)",
            txHash = "0x331abfe9876543210fedcba9876543210fe2", 
            confirmations = 19,
            requiredConfirmations = 19,
            riskScorePercent = 0.01,
            timestamp = System.currentTimeMillis() - (1000 * 60 * 320), 
            dateString = "أمس 18:40",
            commissionDollars = 75.0,
            internalNotes = "تم استلام الإيداع على المحفظة النشطة وارتفع رصيدها."
        ),
        DepositWithdrawalOrder(
            id = "ORD-9799",
            type = OrderType.WITHDRAWAL,
            status = OrderStatus.COMPLETED,
            priority = OrderPriority.LOW,
            amountDollars = 600.0,
            paymentAddress = "0x71C8395B2A0168344e13837D97479872eF2090bA", 
            network = "ERC-20",
            clientName = "عمر طارق المهدي",
            clientContact = "+20 106 778 9901",
            assignedAgentId = "agent_1 (وكيل القاهرة)",
            txHash = "0x77c98124efba891273910298374019283746", 
            confirmations = 32,
            requiredConfirmations = 32,
            riskScorePercent = 0.01,
            timestamp = System.currentTimeMillis() - (1000 * 60 * 400), 
            dateString = "أمس 16:15",
            commissionDollars = 9.0,
            internalNotes = "تم تنفيذ وتأكيد السحب على شبكة الإيثيريوم."
        )
    )

    // قائمة تذاكر الشكاوى والجدل المالي
    val complaints = mutableStateListOf<ComplaintTicket>(
        ComplaintTicket(
            id = "CMP-401",
            orderId = "ORD-9815",
            assignedAgentId = "agent_1 (القاهرة)",
            complainantName = "كريم محمد زكي (عميل)",
            complainantRole = "CLIENT",
            category = ComplaintCategory.DEPOSIT_DELAY,
            priority = ComplaintPriority.CRITICAL,
            status = ComplaintStatus.INVESTIGATING,
            description = "قمت بتسليم مبلغ 141,400 جنيه كاش للوكيل الساعة 12:35 وتأكيد التحويل على شبكة TRC-20، لكن رصيد المحفظة لم يزدد والوكيل يفيد بعدم إكمال النود للتوثيق.",
            timestamp = "اليوم 13:10",
            disputeAmountDollars = 2800.0,
            clientPhone = "+20 100 892 4192"
        ),
        ComplaintTicket(
            id = "CMP-398",
            orderId = "ORD-9805",
            assignedAgentId = "agent_4 (الجيزة)",
            complainantName = "agent_4 (وكيل الجيزة)",
            complainantRole = "AGENT",
            category = ComplaintCategory.COMMISSION_DISPUTE,
            priority = ComplaintPriority.NORMAL,
            status = ComplaintStatus.RESOLVED,
            description = "احتساب العمولة تم على نسبة 1.2% بدلاً من النسبة الترويجية المتفق عليها 1.5% للعمليات التي تزيد عن 4000 USDT.",
            timestamp = "أمس 19:00",
            disputeAmountDollars = 5000.0,
            clientPhone = "+20 111 450 7821",
            resolutionAction = ResolutionAction.INSURANCE_COMPENSATION,
            resolutionNotes = "تمت مراجعة شروط الترويج وصرف فرق العمولة وقدره 15.00 USDT من صندوق حوافز الوكلاء مباشرة لمحفظة الوكيل.",
            resolvedBy = "superadmin (الأدمن الرئيسي)",
            resolvedAt = "أمس 20:30",
            compensationAmountUsdt = 15.0
        ),
        ComplaintTicket(
            id = "CMP-395",
            orderId = "ORD-9790",
            assignedAgentId = "agent_3 (الرياض)",
            complainantName = "ياسين البلتاجي (عميل)",
            complainantRole = "CLIENT",
            category = ComplaintCategory.WRONG_AMOUNT,
            priority = ComplaintPriority.HIGH,
            status = ComplaintStatus.OPEN,
            description = "تم تحويل 800 USDT واستلمت في المحفظة 760 USDT مع وجود خصم رسوم غير موضح في أمر التنفيذ.",
            timestamp = "أمس 15:40",
            disputeAmountDollars = 800.0,
            clientPhone = "+966 54 991 3201"
        )
    )

    // استرجاع العمليات المعلقة المسندة للوكيل المحدد (أولوية قصوى)
    fun getPendingOperations(forAgent: String? = null): List<DepositWithdrawalOrder> {
        // An order counts as open while it is PENDING, PROCESSING or DISPUTED. COMPLETED, MATCHED
        // and REJECTED orders are left out, so an order drops from this list as soon as
        // confirmAndMatchOrder marks it MATCHED.
        val pendingList = orders.filter { 
            it.status == OrderStatus.PENDING || 
            it.status == OrderStatus.PROCESSING || 
            it.status == OrderStatus.DISPUTED 
        }
        
        // A null, empty or whitespace agent returns every open order. Otherwise assignedAgentId
        // must equal the whole given string, ignoring case only. A bare id such as agent_1
        // therefore does not match a stored value that carries a label after the id.
        return if (!forAgent.isNullOrBlank()) {
            pendingList.filter { it.assignedAgentId.equals(forAgent, ignoreCase = true) }
        } else {
            pendingList
        }
    }

    // استرجاع سجل الإيداعات
    fun getDepositRecords(): List<DepositWithdrawalOrder> {
        // The deposit history holds only finished deposits: COMPLETED, MATCHED or REJECTED. The
        // statuses listed here and the three in getPendingOperations do not overlap, so an order
        // in any of these six statuses shows in exactly one of the two views.
        return orders.filter { 
            it.type == OrderType.DEPOSIT && (it.status == OrderStatus.COMPLETED || it.status == OrderStatus.MATCHED || it.status == OrderStatus.REJECTED) 
        }
    }

    // استرجاع سجل السحوبات
    fun getWithdrawalRecords(): List<DepositWithdrawalOrder> {
        // Applies the same three finished statuses as getDepositRecords, but to WITHDRAWAL orders.
        // With the seed list it returns ORD-9810 and ORD-9799.
        return orders.filter { 
            it.type == OrderType.WITHDRAWAL && (it.status == OrderStatus.COMPLETED || it.status == OrderStatus.MATCHED || it.status == OrderStatus.REJECTED) 
        }
    }

    // تنفيذ تأكيد الإيداع وإضافة المبلغ لرصيد المحفظة النشطة مع احتساب عمولة 1.5% + إشعار للوكيل
    fun processAndConfirmDeposit(
        orderId: String,
        customAmount: Double? = null,
        processorUser: String,
        onDepositCredited: ((AgentWallet, Double, Double, Double) -> Unit)? = null // Credited turnover, commission and account total
    ): Boolean {
        // The lookup goes by id, and the element at this index is the one replaced later. If two
        // orders shared an id, only the first would ever be found or changed.
        val index = orders.indexOfFirst { it.id == orderId }
        if (index == -1) return false
        val order = orders[index]
        // A withdrawal id returns false here, so withdrawals must go through
        // processAndConfirmWithdrawal. processAndConfirmOrder does this routing by type.
        if (order.type != OrderType.DEPOSIT) return false
        // COMPLETED and REJECTED are final. A PENDING, PROCESSING, DISPUTED or MATCHED deposit can
        // still be credited. A second confirm is blocked only because the first call sets
        // COMPLETED.
        if (order.status == OrderStatus.COMPLETED || order.status == OrderStatus.REJECTED) return false

        // الأساس المعتمد للإيداع (استخدام المبلغ الفعلي المستلم إذا تم تعديله أو المبلغ الأصلي)
        val baseAmount = customAmount?.takeIf { it > 0.0 && !it.isNaN() } ?: order.amountDollars
        // A custom amount is used above only if it is positive and not NaN; otherwise the order's
        // own amountDollars applies. This check then refuses an order whose stored amount is
        // itself zero, negative or NaN, before any wallet or account is touched. Example:
        // customAmount 0.0 on a 1500.0 order falls back to 1500.0 and passes.
        if (baseAmount <= 0.0 || baseAmount.isNaN()) return false

        // حساب عمولة الإيداع النسبة البالغة 1.5% (0.015)
        val commissionRate = 0.015
        // Commission is 1.5% of the accepted amount, not of the original one: 2800.0 gives 42.0,
        // and a corrected 2000.0 gives 30.0. It is recorded separately and is never subtracted
        // from what the wallet receives.
        val commissionDollarsAmt = baseAmount * commissionRate
        // Kept as its own value only so the gross amount can be passed to onDepositCredited as
        // that callback's second argument.
        val netTurnoverDeposited = baseAmount // الإيداع يدخل بكامل مبلغه النقي ليُضاف لرصيد المحفظة ذاته

        // 1. إضافة رصيد الإيداع (بالكامل بدون خصم العمولة) إلى المحفظة النشطة
        val activeWalletUpdated = AgentWalletRepository.creditActiveWallet(baseAmount)
        
        // 2. تسجيل الإيداع والعمولة في حساب الوكالة
        AgentAccountRepository.onDepositCompleted(baseAmount, commissionDollarsAmt, orderId)
        
        // 3. تحديث حالة الطلب
        val editNoteSuffix = if (baseAmount != order.amountDollars) {
            " (تم تعديل المبلغ المستلم من $${String.format(Locale.US, "%,.2f", order.amountDollars)} إلى $${String.format(Locale.US, "%,.2f", baseAmount)})"
        } else ""

        // The wallet credit and the agency-account entry above run before the order is rewritten.
        // Every check that can return false comes before them, so a call that reaches this point
        // always returns true. The copy fixes amountDollars to the accepted amount and replaces
        // commissionDollars with the 1.5% figure. Later reads of the order therefore show what was
        // actually credited, and the note records the edit when the amount changed.
        val updatedOrder = order.copy(
            status = OrderStatus.COMPLETED,
            amountDollars = baseAmount, // تثبيت المبلغ الفعلي المعتمد
            commissionDollars = commissionDollarsAmt,
            processingNotes = "تم استلام الإيداع على المحفظة النشطة (${activeWalletUpdated.name})${editNoteSuffix}، خُصم $${String.format(Locale.US, "%,.2f", baseAmount)} من رصيد الوكالة وأضيفت عمولة +$${String.format(Locale.US, "%,.2f", commissionDollarsAmt)} بواسطة $processorUser"
        )
        // Assigning by index replaces the element in the snapshot list, and that replacement is
        // what lets readers of orders see the new status. Calling copy on its own leaves the list
        // unchanged.
        orders[index] = updatedOrder

        // تسجيل عملية الإيداع في سجل عمليات الوكيل المعتمد
        AgentOperationLogRepository.add(
            agentId = order.assignedAgentId,
            operationType = "PROCESS_DEPOSIT",
            description = "تمت معالجة طلب الإيداع بواسطة $processorUser",
            orderId = order.id
        )

        // 4. إيقاف حركة المرور أو التحذير عند انخفاض نسبة الرصيد التشغيلي
        val targetCap = AgentManagementRepository.getTargetCapital(order.assignedAgentId)
        // The target capital of the order's agent and the current agency balance give a percentage
        // that selects one of three outcomes. Below 50, the agent's traffic is switched off and a
        // CRITICAL notice is posted. From 50 up to but not including 70, only a WARNING is posted.
        // At 70 or more, nothing extra happens. Example: 35.0 stops traffic, and 65.0 only warns.
        val liquidityPercent = AgentAccountRepository.getBalancePercentage(targetCap)
        
        if (liquidityPercent < 50.0) {
            // إيقاف حركة المرور تلقائياً في الملف التعريفي للوكيل
            AgentManagementRepository.setTrafficStatus(order.assignedAgentId, false)
            
            // The message reads agencyBalanceDollars after onDepositCompleted has run, so it
            // quotes the balance as it stands after this deposit's entry.
            NotificationRepository.addNotification(
                title = "🛑 توقف حركة المرور تلقائياً!",
                message = "انخفض رصيدك التشغيلي إلى $${String.format(Locale.US, "%,.2f", AgentAccountRepository.agencyBalanceDollars)} (${String.format(Locale.US, "%.1f", liquidityPercent)}% من الحد المطلوب). تم إيقاف حركة المرور لحين إعادة التغذية.",
                category = NotificationCategory.SYSTEM,
                priority = "CRITICAL"
            )
        } else if (liquidityPercent < 70.0) {
            // إصدار تحذير مبكر بوصوله لأقل من 70%
            NotificationRepository.addNotification(
                title = "⚠️ تحذير: انخفاض الرصيد التشغيلي!",
                message = "انخفض رصيدك التشغيلي إلى $${String.format(Locale.US, "%,.2f", AgentAccountRepository.agencyBalanceDollars)} (${String.format(Locale.US, "%.1f", liquidityPercent)}% من الحد المطلوب). يرجى التغذية قريباً لتفادي توقف استقبال الطلبات.",
                category = NotificationCategory.SYSTEM,
                priority = "WARNING"
            )
        }

        // 5. إصدار إشعار للوكيل بإضافة مبلغ الإيداع مع ذكر العمولة المضافة
        val successMsg = "تم استلام إيداع $${String.format(Locale.US, "%,.2f", baseAmount)} بنجاح! 🔔"
        // Both the title and the text quote the accepted amount and the computed commission, not
        // the order's original figures, so an edited amount reaches the agent as edited.
        val desc = "استلمت محفظتك النشطة (${activeWalletUpdated.name}) مبلغ $${String.format(Locale.US, "%,.2f", baseAmount)}. خُصم المبلغ من رصيد وكالتك وأضيفت عمولة +$${String.format(Locale.US, "%,.2f", commissionDollarsAmt)}."
        NotificationRepository.addNotification(successMsg, desc, NotificationCategory.ORDERS, "INFO", orderId)

        // The callback runs last, after the list, the log and the notifications are updated. It
        // receives the credited wallet, the gross deposit, the commission and the agency balance
        // as read at this moment. A null callback is skipped.
        onDepositCredited?.invoke(activeWalletUpdated, netTurnoverDeposited, commissionDollarsAmt, AgentAccountRepository.agencyBalanceDollars)
        return true
    }

    // تنفيذ تحويل وسحب العميل بإرساله من المحفظة المختارة أو النشطة وتسجيل العمولة للوكيل + إشعار للوكيل
    fun processAndConfirmWithdrawal(
        orderId: String,
        senderWalletId: String,
        txHash: String,
        processorUser: String,
        onWithdrawalProcessed: ((AgentWallet, Double, Double, Double) -> Unit)? = null // Debited turnover, commission and account total
    ): Boolean {
        val index = orders.indexOfFirst { it.id == orderId }
        if (index == -1) return false
        val order = orders[index]
        // Follows the deposit path: only a WITHDRAWAL order that is neither COMPLETED nor REJECTED
        // goes on.
        if (order.type != OrderType.WITHDRAWAL) return false
        if (order.status == OrderStatus.COMPLETED || order.status == OrderStatus.REJECTED) return false

        // The full order amount is always the amount debited; this path has no edited or partial
        // amount. A zero, negative or NaN amount stops here, before any wallet is read.
        val debitAmount = order.amountDollars
        if (debitAmount <= 0.0 || debitAmount.isNaN()) return false

        // تتبع المحفظة المختارة أو النشطة
        val targetWallet = AgentWalletRepository.wallets.find { it.id == senderWalletId } ?: AgentWalletRepository.activeWallet
        
        // التحقق من الرصيد الكافي
        if (targetWallet.balanceDollars < debitAmount) {
            // An unknown senderWalletId falls back to the active wallet, so the balance checked is
            // that of the wallet that will be debited. Example: a 3200.0 withdrawal against a
            // wallet holding 3000.0 returns false and changes nothing.
            return false
        }

        // 1. خصم مبلغ السحب بالكامل من المحفظة (لإرساله للعميل)
        val success = AgentWalletRepository.debitWallet(targetWallet.id, debitAmount)
        // debitWallet can still refuse after the balance check. A false result returns here,
        // before the agency account, the order or the log are touched.
        if (!success) return false

        // إعادة جلب نسخة المحفظة المحدثة للحصول على الرصيد الجديد الفعلي بعد الخصم
        val activeWalletUpdated = AgentWalletRepository.wallets.find { it.id == targetWallet.id } ?: targetWallet

        // 2. العمولة المسجلة على الطلب
        val commissionAmount = order.commissionDollars
        // The commission above is the figure already stored on the order, not recomputed from the
        // amount as the deposit path does. For the 3200.0 seed withdrawal it is 48.0. The debit
        // amount is passed on unchanged as the callback's second argument.
        val netTurnoverDebit = debitAmount // السحب يخرج بكامل مبلغه من المحفظة التشغيلية

        // 3. تسجيل السحب والعمولة في حساب الوكالة
        AgentAccountRepository.onWithdrawalCompleted(debitAmount, commissionAmount, orderId)

        // 4. تحديث الطلب
        val updatedOrder = order.copy(
            status = OrderStatus.COMPLETED,
            txHash = if (txHash.isNotBlank()) txHash else order.txHash,
            processingNotes = "تم تحويل وإرسال السحب للعميل من محفظة (${activeWalletUpdated.name})، أضيف $${String.format(Locale.US, "%,.2f", debitAmount)} لرصيد الوكالة وأضيفت عمولة +$${String.format(Locale.US, "%,.2f", commissionAmount)} بواسطة $processorUser"
        )
        // The order is written back only after the wallet debit and the account entry. A blank
        // txHash keeps the order's earlier hash. processAndConfirmOrder always passes an empty
        // hash, so orders confirmed through it keep the hash they were created with.
        orders[index] = updatedOrder

        // تسجيل عملية السحب في سجل عمليات الوكيل المعتمد
        AgentOperationLogRepository.add(
            agentId = order.assignedAgentId,
            operationType = "PROCESS_WITHDRAWAL",
            description = "تمت معالجة طلب السحب بواسطة $processorUser",
            orderId = order.id
        )

        // 5. إصدار إشعار للوكيل بإضافة المبلغ والعمولة لرصيد وكالته
        val notifySuccess = "تم تأكيد ومعالجة سحب $${String.format(Locale.US, "%,.2f", debitAmount)} بنجاح"
        // The wallet name comes from the copy read again after the debit. If that id is no longer
        // in the wallets list, the copy taken before the debit is used.
        val notifyDesc = "تم إرسال الحوالة لعنوان العميل من ${activeWalletUpdated.name}. أضيف المبلغ لرصيد وكالتك + عمولة ربح +$${String.format(Locale.US, "%,.2f", commissionAmount)}."
        NotificationRepository.addNotification(notifySuccess, notifyDesc, NotificationCategory.ORDERS, "INFO", orderId)

        // Works like the deposit callback: it runs last and receives the wallet as read after the
        // debit, the full debit, the stored commission and the agency balance.
        onWithdrawalProcessed?.invoke(activeWalletUpdated, netTurnoverDebit, commissionAmount, AgentAccountRepository.agencyBalanceDollars)
        return true
    }

    // تنفيذ رفض الإيداع المعلق وإشعار الوكيل بالسبب
    fun rejectDepositOrder(orderId: String, reason: String, processorUser: String): Boolean {
        val index = orders.indexOfFirst { it.id == orderId }
        if (index == -1) return false
        val order = orders[index]
        // The order type is not checked here; only the final statuses COMPLETED and REJECTED block
        // a rejection.
        if (order.status == OrderStatus.COMPLETED || order.status == OrderStatus.REJECTED) return false

        // Only the status and processingNotes change. This method makes no wallet or account call,
        // so the amount and commission stay as they were.
        val updated = order.copy(
            status = OrderStatus.REJECTED,
            processingNotes = "تم رفض طلب الإيداع بسبب: $reason بواسطة $processorUser"
        )
        orders[index] = updated

        // تسجيل عملية الرفض في سجل عمليات الوكيل المعتمد
        AgentOperationLogRepository.add(
            agentId = order.assignedAgentId,
            operationType = "REJECT_DEPOSIT",
            description = "تم رفض طلب الإيداع: $reason",
            orderId = order.id
        )

        // إصدار إشعار للوكيل بأن الإيداع المعلق معه تم رفضه بالسبب
        val title = "تم رفض طلب الإيداع #$orderId"
        val msg = "تم رفض طلب الإيداع بمبلغ $${String.format(Locale.US, "%,.2f", order.amountDollars)}. السبب: $reason"
        // A rejection notice is posted with WARNING, where both confirm paths post INFO.
        NotificationRepository.addNotification(title, msg, NotificationCategory.ORDERS, "WARNING", orderId)
        return true
    }

    // تنفيذ رفض طلب السحب المعلق وإشعار الوكيل بالسبب
    fun rejectWithdrawalOrder(orderId: String, reason: String, processorUser: String): Boolean {
        val index = orders.indexOfFirst { it.id == orderId }
        if (index == -1) return false
        val order = orders[index]
        // Follows the same rules as rejectDepositOrder: the type is not checked, only COMPLETED or
        // REJECTED orders are refused, and no wallet is debited or refunded.
        if (order.status == OrderStatus.COMPLETED || order.status == OrderStatus.REJECTED) return false

        val updated = order.copy(
            status = OrderStatus.REJECTED,
            processingNotes = "تم رفض طلب السحب بسبب: $reason بواسطة $processorUser"
        )
        orders[index] = updated

        // تسجيل عملية الرفض في سجل عمليات الوكيل المعتمد
        AgentOperationLogRepository.add(
            agentId = order.assignedAgentId,
            operationType = "REJECT_WITHDRAWAL",
            description = "تم رفض طلب السحب: $reason",
            orderId = order.id
        )

        // إصدار إشعار للوكيل بأن طلب السحب معه تم رفضه
        val title = "تم رفض طلب السحب #$orderId"
        val msg = "تم رفض طلب السحب بمبلغ $${String.format(Locale.US, "%,.2f", order.amountDollars)}. السبب: $reason"
        NotificationRepository.addNotification(title, msg, NotificationCategory.ORDERS, "WARNING", orderId)
        return true
    }

    // تنفيذ تأكيد العملية المعلقة (إيداع أو سحب) بأسلوب التحديث التلقائي السريع
    fun processAndConfirmOrder(
        orderId: String,
        processorUser: String,
        onDepositCredited: ((AgentWallet, Double) -> Unit)? = null
    ): Boolean {
        val index = orders.indexOfFirst { it.id == orderId }
        // This lookup only reads the type. The method called next looks the order up again and
        // makes all of its own checks.
        if (index == -1) return false
        val order = orders[index]
        // Any type other than DEPOSIT is handled as a withdrawal. A deposit goes through with no
        // custom amount, so the full requested amount is credited. Only the wallet and the
        // credited amount are forwarded to the two-argument callback; the commission and the
        // balance are dropped.
        if (order.type == OrderType.DEPOSIT) {
            return processAndConfirmDeposit(orderId, null, processorUser) { w, c, gross, acct ->
                onDepositCredited?.invoke(w, c)
            }
        } else {
            // سحب - يستدعي دالة السحب الحالية وله عنوان السحب من المحفظة النشطة
            val activeWalletId = AgentWalletRepository.activeWallet.id
            // A withdrawal here always debits the active wallet and passes a blank hash, and
            // onDepositCredited is never called for it.
            return processAndConfirmWithdrawal(orderId, activeWalletId, "", processorUser, null)
        }
    }

    // إضافة طلب جديد مباشر داخل المصفوفة (لاستقبال العمليات الواردة آلياً)
    fun addNewPendingOrder(order: DepositWithdrawalOrder) {
        // Inserting at index 0 puts the newest order first in every view that keeps list order. No
        // duplicate-id check is made here, and the lookups by id elsewhere find only the first
        // match.
        orders.add(0, order)

        // تسجيل عملية إسناد الطلب للوكيل في سجل العمليات
        AgentOperationLogRepository.add(
            agentId = order.assignedAgentId,
            operationType = "ASSIGN_NEW_ORDER",
            description = "تم إسناد طلب ${order.type.name} بقيمة $${String.format(Locale.US, "%,.2f", order.amountDollars)}",
            orderId = order.id
        )

        // إصدار إشعار فوري ديناميكي للطلب الجديد
        val title = "وصول طلب جديد: ${if (order.type == OrderType.DEPOSIT) "إيداع" else "سحب"} #${order.id} 🔔"
        val desc = "مبلغ $${String.format(Locale.US, "%,.2f", order.amountDollars)} من العميل ${order.clientName}. استجابة سريعة مطلوبة!"
        // An URGENT order posts its arrival notice as CRITICAL; every other priority posts as
        // WARNING.
        NotificationRepository.addNotification(
            title = title,
            message = desc,
            category = NotificationCategory.ORDERS,
            priority = if (order.priority == OrderPriority.URGENT) "CRITICAL" else "WARNING",
            relatedOrderId = order.id
        )
    }

    // توليد طلب محاكاة عشوائي لأغراض العرض التوضيحي في الوقت الفعلي
    fun simulateIncomingOrder(
        type: OrderType = if (Random.nextBoolean()) OrderType.DEPOSIT else OrderType.WITHDRAWAL,
        amount: Double? = null
    ): DepositWithdrawalOrder {
        // An id not yet taken by any order, so every lookup by id finds this one.
        val newId = generateSequence { "ORD-" + UUID.randomUUID().toString().take(8).uppercase() }.first { id -> orders.none { it.id == id } }
        // An explicit amount is used as given, with no rounding or range check. Otherwise one draw
        // between 0 and 1 picks a band: below 0.5 gives 50 to 500, below 0.8 gives 500 to 5000,
        // below 0.95 gives 5000 to 15000, and the rest give 15000 to 50000. The bands come up
        // about 50, 30, 15 and 5 percent of the time.
        val finalAmount = amount ?: run {
            // مبالغ واقعية موزعة عشوائياً ومقربة لخانتين عشريتين
            val rand = Random.nextDouble()
            when {
                // Multiplying by 100, applying Math.rint and dividing by 100 rounds to the cent,
                // with exact ties going to the even cent. Example: 123.456 becomes 12345.6, then
                // 12346.0, then 123.46.
                rand < 0.5 -> Random.nextDouble(50.0, 500.0).let { (Math.rint(it * 100.0) / 100.0) }
                rand < 0.8 -> Random.nextDouble(500.0, 5000.0).let { (Math.rint(it * 100.0) / 100.0) }
                rand < 0.95 -> Random.nextDouble(5000.0, 15000.0).let { (Math.rint(it * 100.0) / 100.0) }
                else -> Random.nextDouble(15000.0, 50000.0).let { (Math.rint(it * 100.0) / 100.0) }
            }
        }
        // The commission is fixed here at 1.5% of the final amount and stored on the order. A
        // withdrawal later reuses this stored figure, while a deposit recomputes it from the
        // accepted amount. Example: 2000.0 gives 30.0.
        val comm = finalAmount * 0.015 // 1.5%

        // A pool of display names; one is drawn at random for each order.
        val names = listOf("ياسر عبد الرحمن التميمي", "مروان كمال الصياد", "ماجد خالد السبيعي", "خالد عبد العزيز النجار", "عمر سليمان الدوسري", "حسام الدين ممدوح", "رائد فهد المطيري", "طارق زياد القحطاني", "أحمد سامي الجابري", "سارة علي المنصوري", "نورة خالد الفهد", "يوسف إبراهيم القاسم", "عبدالله محمد الحربي", "لينا حسن العتيبي", "محمد عبدالرحمن الشهري", "فواز ناصر العنزي", "ريم عبدالعزيز الدخيل", "سلطان فهد الراشد")
        val chosenName = names.random()
        // The upper bound of Random.nextInt is exclusive, so the three groups run from 10 to 98,
        // from 100 to 998 and from 1000 to 9998.
        val contact = "+966 5${Random.nextInt(10, 99)} ${Random.nextInt(100, 999)} ${Random.nextInt(1000, 9999)}"

        // توزيع ذكي بالأولوية القصوى
        val selectedAgent = selectBestAgentForOrder(type, finalAmount)
        // With no eligible agent the order is still created, under the literal id unassigned. Only
        // a getPendingOperations call for that same string will match it.
        val assignedAgentIdStr = selectedAgent?.id ?: "unassigned"

        // توليد عناوين واقعية لاختبار التعريفات الجديدة
        val paymentAddress = if (type == OrderType.DEPOSIT) {
            // عنوان الإيداع المخصص رقمياً للوكيل المسند
            val agentAddr = selectedAgent?.assignedDepositAddress
            // selectBestAgentForOrder already drops agents with a blank deposit address. The
            // random fallback address below is therefore reached only when no agent was selected
            // at all.
            if (!agentAddr.isNullOrBlank()) {
                agentAddr
            } else {
                // عنوان احتياطي عند عدم توفر وكيل أو عنوان إيداع له
                "T" + UUID.randomUUID().toString().replace("-", "").take(33)
            }
        } else {
            // عنوان عميل العضوية لتطبيق سحب الأرباح
            "TR" + UUID.randomUUID().toString().replace("-", "").take(32)
        }

        // Priority is URGENT from 2500.0 upward and NORMAL below that. Deposits start with 19 of
        // 19 confirmations and withdrawals with 0. Every simulated order uses TRC-20 and a fresh
        // random hash.
        val newOrder = DepositWithdrawalOrder(
            id = newId,
            type = type,
            status = OrderStatus.PENDING,
            priority = if (finalAmount >= 2500.0) OrderPriority.URGENT else OrderPriority.NORMAL,
            amountDollars = finalAmount,
            paymentAddress = paymentAddress,
            network = "TRC-20",
            clientName = chosenName,
            clientContact = contact,
            assignedAgentId = assignedAgentIdStr,
            txHash = "0x" + UUID.randomUUID().toString().replace("-", ""),
            confirmations = if (type == OrderType.DEPOSIT) 19 else 0,
            requiredConfirmations = 19,
            riskScorePercent = 0.01,
            timestamp = System.currentTimeMillis(),
            dateString = "الآن",
            commissionDollars = comm,
            internalNotes = if (type == OrderType.DEPOSIT) "طلب إيداع وارد حديثاً! يتطلب التحقق من الحوالة وتأكيد الاستلام بالمحفظة النشطة." else "طلب سحب أرباح وارد حديثاً! يتطلب تحويل المبلغ إلى عنوان محفظة العميل ثم تأكيد السحب."
        )
        // Goes through addNewPendingOrder, so the simulated order gets the same front-of-list
        // insertion, assignment log entry and notification as any other new order. The same object
        // is then returned to the caller.
        addNewPendingOrder(newOrder)
        return newOrder
    }

    // اختيار الوكيل صاحب أقل نقاط (حمل وسيولة) من بين الوكلاء النشطين لتوزيع الطلب
    private fun selectBestAgentForOrder(type: OrderType, amount: Double): AgentProfile? {
        // Candidates are the active agents with a non-blank deposit address. An agent without such
        // an address never receives a simulated order of either type.
        val available = AgentManagementRepository.activeAgents()
            .filter { it.assignedDepositAddress.isNotBlank() }

        // A null result leads simulateIncomingOrder to mark the order unassigned.
        if (available.isEmpty()) return null

        // A lower score is better. The score adds four parts: the expected wait in minutes, 10
        // when the agent is at or over its concurrent-order limit, a liquidity part from the ratio
        // of balance to target, and 6 when a withdrawal is larger than the agent's working
        // balance.
        fun loadScore(agent: AgentProfile): Double {
            // The load is counted through getPendingOperations, so only open orders whose
            // assignedAgentId equals agent.id, ignoring case, count toward it.
            val loadCount = getPendingOperations(agent.id).size
            // A speed of zero or less is raised to 1, so the division below can never divide by
            // zero. Example: 6 open orders at 3 per minute give a wait of 2.0.
            val safeSpeed = agent.trafficSpeedPerMinute.coerceAtLeast(1)
            val estWaitTimeMins = loadCount.toDouble() / safeSpeed.toDouble()
            
            // فحص عدم تجاوز الحد الأقصى للطلبات التزامنية
            val maxReachedPenalty = if (loadCount >= agent.maxConcurrentOrders) 10.0 else 0.0
            
            val targetCap = agent.assignedTargetCapital
            val currentBal = agent.currentWorkingBalance
            
            // نسبة الرصيد العامل إلى رأس المال المستهدف: كلما قل الرصيد المتبقي زادت النقاط (تفضيل العناوين الأكثر سيولة)
            val consumptionRatio = if (targetCap > 0) {
                (currentBal / targetCap).coerceIn(0.0, 1.5)
            } else 1.0
            // The ratio is clamped to the range 0 to 1.5. The liquidity part therefore runs from
            // 2.5 at an empty balance down to -1.25 at 150% of target or more. A zero or negative
            // target uses a ratio of 1.0 and adds 0. Example: a balance of 4000 against a target
            // of 10000 gives a ratio of 0.4 and 1.5 points.
            val liquidityScore = (1.0 - consumptionRatio) * 2.5
            
            // للسحب: عقوبة إذا كان مبلغ السحب يفوق الرصيد العامل للوكيل
            val liquidityDeficitPenalty = if (type == OrderType.WITHDRAWAL && amount > currentBal) 6.0 else 0.0
            
            // النقاط الإجمالية: (الوقت التقديري) + (عقوبة الحدود) + (نقاط السيولة) + (عقوبة تعارض الرصيد مع السحب)
            return estWaitTimeMins + maxReachedPenalty + liquidityScore + liquidityDeficitPenalty
        }

        // minByOrNull returns the first agent with the lowest score, so a tie goes to the agent
        // that comes earlier from activeAgents. Example for a deposit: an agent with 2 open orders
        // at speed 2, under its limit, with ratio 0.4, scores 1.0 + 0 + 1.5 = 2.5. An agent with
        // no open orders and ratio 0.8 scores 0 + 0 + 0.5 = 0.5 and is chosen.
        return available.minByOrNull { loadScore(it) }
    }

    // مشاركة تفاصيل الطلب (إيداع/سحب) إلى مجموعة المحادثة الخاصة بالعمليات
    fun shareOrderToChat(
        order: DepositWithdrawalOrder,
        targetGroupId: String,
        senderName: String,
        senderRole: String,
        customNote: String = ""
    ) {
        // An unknown group id ends the method with nothing sent and nothing notified. Past this
        // point the group is used only for its name in the notification.
        val group = ChatRepository.getGroup(targetGroupId) ?: return
        val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

        val typeIcon = if (order.type == OrderType.DEPOSIT) "📥 طلب إيداع" else "📤 طلب سحب"
        val statusLabel = order.status.arabicLabel
        
        // The message is built as plain text with one field per line. The note follows a blank
        // line, and only when it has text. An URGENT order is sent marked urgent with HIGH
        // severity; every other order is sent as NORMAL.
        val content = buildString {
            append("$typeIcon #${order.id} [${statusLabel}]\n")
            // Amounts use Locale.US, so they always show a dot as the decimal point and commas for
            // grouping, whatever the device language.
            append("• المبلغ: $${String.format(Locale.US, "%,.2f", order.amountDollars)}\n")
            append("• الشبكة: ${order.network} | العميل: ${order.clientName}\n")
            // The address is cut to its first 8 and last 6 characters. An address of 14 characters
            // or fewer appears whole on both sides, so some characters repeat.
            append("• عنوان الدفع: ${order.paymentAddress.take(8)}...${order.paymentAddress.takeLast(6)}\n")
            append("• الوكيل المسند: ${order.assignedAgentId}\n")
            if (order.txHash.isNotBlank()) {
                // Only the first 14 characters of a non-blank hash are shown.
                append("• TX: ${order.txHash.take(14)}...\n")
            }
            if (customNote.isNotBlank()) {
                append("\n📝 ملاحظة: $customNote")
            }
        }

        // إرسال الرسالة المباشر إلى الشات المختار
        ChatRepository.sendMessage(
            senderName = senderName,
            senderRole = senderRole,
            text = content,
            isUrgent = order.priority == OrderPriority.URGENT,
            txRef = "#${order.id}",
            groupId = targetGroupId,
            severity = if (order.priority == OrderPriority.URGENT) "HIGH" else "NORMAL"
        )

        // إرسال إشعار توضيحي بالمشاركة
        NotificationRepository.addNotification(
            title = "تمت مشاركة الطلب #${order.id}",
            message = "قام ${senderName} بمشاركة تفاصيل الطلب في مجموعة [${group.name}].",
            category = NotificationCategory.ORDERS,
            priority = "INFO",
            relatedOrderId = order.id,
            actionRequiredText = "فتح الدردشة"
        )
    }

    // مطابقة وتثبيت الإيداع الوارد
    fun confirmAndMatchOrder(
        orderId: String,
        actualReceivedAmount: Double,
        matchedBy: String
    ): Boolean {
        // Type is not checked, but a COMPLETED or REJECTED order is final and is not matched again.
        // actualReceivedAmount goes only into the note; amountDollars, the wallets and the agency
        // balance stay unchanged.
        val index = orders.indexOfFirst { it.id == orderId }
        if (index == -1) return false
        val order = orders[index]
        if (order.status == OrderStatus.COMPLETED || order.status == OrderStatus.REJECTED) return false

        // MATCHED moves the order out of getPendingOperations and into the deposit or withdrawal
        // history. It can still be confirmed or rejected later, because only COMPLETED and
        // REJECTED are final.
        val updatedOrder = order.copy(
            status = OrderStatus.MATCHED,
            processingNotes = "تمت المطابقة بواسطة $matchedBy بمبلغ فعلي $${String.format(Locale.US, "%,.2f", actualReceivedAmount)}"
        )
        // The notice quotes the order's stored commission, which the match leaves unchanged.
        // Unlike the confirm and reject paths, a match writes no operation-log entry.
        orders[index] = updatedOrder

        // إشعار باكتمال المطابقة مع العمولة المسجلة على الطلب
        NotificationRepository.addNotification(
            title = "اكتمال مطابقة الطلب #${order.id}",
            message = "تمت مطابقة الطلب بنجاح بمبلغ $${String.format(Locale.US, "%,.2f", actualReceivedAmount)} وقيدت العمولة ($${String.format(Locale.US, "%,.2f", order.commissionDollars)}).",
            category = NotificationCategory.ORDERS,
            priority = "INFO",
            relatedOrderId = order.id
        )
        return true
    }

    // رفع شكوى جديدة من الوكيل أو العميل
    fun submitComplaint(
        orderId: String,
        assignedAgentId: String = AgentManagementRepository.agents.firstOrNull()?.id ?: "unassigned",
        complainantName: String,
        complainantRole: String,
        category: ComplaintCategory,
        priority: ComplaintPriority,
        description: String,
        disputeAmountDollars: Double = 0.0,
        clientPhone: String = ""
    ): ComplaintTicket {
        // The id is 402 plus the current ticket count, so with the three seed tickets the first
        // new one is CMP-405. When the caller names no agent, the first entry of
        // AgentManagementRepository.agents is used, or unassigned when that list is empty.
        val ticket = ComplaintTicket(
            id = "CMP-${402 + complaints.size}",
            orderId = orderId,
            assignedAgentId = assignedAgentId,
            complainantName = complainantName,
            complainantRole = complainantRole,
            category = category,
            priority = priority,
            status = ComplaintStatus.OPEN,
            description = description,
            timestamp = "الآن",
            disputeAmountDollars = disputeAmountDollars,
            clientPhone = clientPhone
        )
        // New tickets go to the front, so filterComplaints lists the newest ticket first.
        complaints.add(0, ticket)

        // تحديث حالة الطلب إلى نزاع
        val orderIndex = orders.indexOfFirst { it.id == orderId }
        // An open order becomes DISPUTED; a COMPLETED or REJECTED one keeps its final status, so it
        // is not confirmed again. An unknown order id still keeps the ticket.
        if (orderIndex != -1 && orders[orderIndex].status != OrderStatus.COMPLETED && orders[orderIndex].status != OrderStatus.REJECTED) {
            val currentOrder = orders[orderIndex]
            orders[orderIndex] = currentOrder.copy(status = OrderStatus.DISPUTED)
        }

        // إرسال الإشعار الحي به
        NotificationRepository.addNotification(
            title = "شكوى جديدة موجهة إلى [$assignedAgentId]: #${ticket.id}",
            message = "تم توجيه شكوى جديدة من الإدارة بخصوص الطلب #$orderId: ${ticket.category.arabicLabel}${if(disputeAmountDollars > 0) " بمبلغ $${String.format(Locale.US, "%,.2f", disputeAmountDollars)}" else ""}.",
            category = NotificationCategory.DISPUTES,
            priority = if (priority == ComplaintPriority.CRITICAL) "CRITICAL" else "WARNING",
            relatedOrderId = orderId,
            relatedDisputeId = ticket.id,
            actionRequiredText = "معاينة الشكوى"
        )
        return ticket
    }

    // تنفيذ إجراء حل الشكوى
    fun resolveComplaint(
        complaintId: String,
        action: ResolutionAction,
        notes: String,
        resolvedBy: String,
        compensationAmount: Double = 0.0
    ): Boolean {
        val index = complaints.indexOfFirst { it.id == complaintId }
        // An unknown complaint id returns false with nothing changed. A ticket that is already
        // resolved is not refused, and resolving it again overwrites every resolution field.
        if (index == -1) return false
        val ticket = complaints[index]

        // ACCOUNT_FREEZE records the action but keeps the ticket INVESTIGATING; every other action
        // marks it RESOLVED. These fields are set on the ticket object itself, and the list
        // element is not replaced as it is for orders.
        ticket.status = if (action == ResolutionAction.ACCOUNT_FREEZE) ComplaintStatus.INVESTIGATING else ComplaintStatus.RESOLVED
        ticket.resolutionAction = action
        ticket.resolutionNotes = notes
        ticket.resolvedBy = resolvedBy
        ticket.resolvedAt = "الآن"
        // The compensation amount is stored exactly as given. No wallet or agency balance changes
        // here.
        ticket.compensationAmountUsdt = compensationAmount

        // A resolved complaint returns a DISPUTED order to PENDING, so it is still confirmed or
        // rejected through its own path; an order in any other status keeps it.
        if (ticket.status == ComplaintStatus.RESOLVED) {
            val orderIdx = orders.indexOfFirst { it.id == ticket.orderId }
            if (orderIdx != -1) {
                val relatedOrder = orders[orderIdx]
                // Only RESOLVED tickets reach this point. The order's internal notes are replaced, not
                // appended.
                orders[orderIdx] = relatedOrder.copy(
                    status = if (relatedOrder.status == OrderStatus.DISPUTED) OrderStatus.PENDING else relatedOrder.status,
                    internalNotes = "تم حل النزاع عبر [${action.arabicTitle}]: $notes"
                )
            }
        }

        // إخطار النظام بحل الشكوى
        NotificationRepository.addNotification(
            title = "تم تسوية الشكوى #${ticket.id}",
            message = "تم حل الشكوى عبر [${action.arabicTitle}] بواسطة $resolvedBy.",
            category = NotificationCategory.DISPUTES,
            priority = "INFO",
            relatedOrderId = ticket.orderId,
            relatedDisputeId = ticket.id
        )

        return true
    }

    /**
     * An order is returned only when the query, type and status checks all pass. A label that is
     * not listed for type or for status matches every order. No status label selects REJECTED, so
     * rejected orders appear only under the catch-all.
     */
    fun filterOrders(
        query: String = "",
        typeFilter: String = "الكل",
        statusFilter: String = "الكل"
    ): List<DepositWithdrawalOrder> {
        // Trimming first means a query of spaces only counts as blank and returns the whole list.
        // Otherwise the query is matched as a case-insensitive substring of the id, client name,
        // contact, targetWalletAddress, hash or agent id.
        val trimmedQuery = query.trim()
        return orders.filter { order ->
            // 1. البحث النصي 
            val matchesQuery = trimmedQuery.isBlank() ||
                order.id.contains(trimmedQuery, ignoreCase = true) ||
                order.clientName.contains(trimmedQuery, ignoreCase = true) ||
                order.clientContact.contains(trimmedQuery, ignoreCase = true) ||
                order.targetWalletAddress.contains(trimmedQuery, ignoreCase = true) ||
                order.txHash.contains(trimmedQuery, ignoreCase = true) ||
                order.assignedAgentId.contains(trimmedQuery, ignoreCase = true)

            // 2. الفلترة بالنوع
            val matchesType = when (typeFilter) {
                "إيداع" -> order.type == OrderType.DEPOSIT
                "سحب" -> order.type == OrderType.WITHDRAWAL
                else -> true
            }

            // 3. الفلترة بالحالة
            val matchesStatus = when (statusFilter) {
                "قيد الانتظار" -> order.status == OrderStatus.PENDING
                "قيد التنفيذ" -> order.status == OrderStatus.PROCESSING
                "تمت المطابقة" -> order.status == OrderStatus.MATCHED
                "مكتمل" -> order.status == OrderStatus.COMPLETED
                "نزاع وشكوى" -> order.status == OrderStatus.DISPUTED
                "الكل" -> true
                else -> true
            }

            matchesQuery && matchesType && matchesStatus
        }
    }

    // دالة البحث والفلترة لتذاكر الشكاوى
    fun filterComplaints(
        query: String = "",
        statusFilter: String = "الكل",
        categoryFilter: String = "الكل",
        forAgent: String? = null
    ): List<ComplaintTicket> {
        // As in filterOrders, a blank trimmed query matches every ticket. For tickets the text
        // search also covers the description and the phone.
        val trimmedQuery = query.trim()
        return complaints.filter { ticket ->
            // عزل شكاوى الوكلاء المسندة حصرياً لهم وعدم السماح لهم برؤية شكاوى زملائهم
            val matchesAgent = if (forAgent.isNullOrBlank() || forAgent == "superadmin" || forAgent == "admin") {
                // A null or blank agent, or the literal superadmin or admin, sees every ticket.
                true
            } else {
                // Otherwise a ticket is shown in four cases: its agent id contains the given
                // agent, the given agent contains the first 7 characters of the ticket's agent id,
                // the ticket's agent equals the label the filters use as their default, or the
                // ticket's agent is blank. Example: agent_1 matches a ticket whose agent id begins
                // with agent_1 and then a label, through the first test.
                ticket.assignedAgentId.contains(forAgent, ignoreCase = true) ||
                forAgent.contains(ticket.assignedAgentId.take(7), ignoreCase = true) ||
                ticket.assignedAgentId == "الكل" ||
                ticket.assignedAgentId.isBlank()
            }

            // 1. البحث النصي
            val matchesQuery = trimmedQuery.isBlank() ||
                ticket.id.contains(trimmedQuery, ignoreCase = true) ||
                ticket.orderId.contains(trimmedQuery, ignoreCase = true) ||
                ticket.assignedAgentId.contains(trimmedQuery, ignoreCase = true) ||
                ticket.complainantName.contains(trimmedQuery, ignoreCase = true) ||
                ticket.description.contains(trimmedQuery, ignoreCase = true) ||
                ticket.clientPhone.contains(trimmedQuery, ignoreCase = true)

            // 2. الفلترة بالحالة
            val matchesStatus = when (statusFilter) {
                "مفتوحة" -> ticket.status == ComplaintStatus.OPEN
                "قيد التحقيق" -> ticket.status == ComplaintStatus.INVESTIGATING
                "تم الحل" -> ticket.status == ComplaintStatus.RESOLVED
                "الكل" -> true
                else -> true
            }

            // 3. الفلترة حسب الفئة
            val matchesCategory = categoryFilter == "الكل" || ticket.category.arabicLabel == categoryFilter

            // A ticket is kept only when the agent scope, query, status and category checks all
            // pass. The category is compared with its arabicLabel, so the caller must pass that
            // exact label.
            matchesAgent && matchesQuery && matchesStatus && matchesCategory
        }
    }

    // حذف سجلات الأوامر (لاستخدامه في أوقات العزل أو التهيئة)
    fun clearAll() {
        // Both lists are emptied in place, so their readers see empty lists. Wallets, accounts,
        // logs and notifications keep their entries, and the next complaint id starts again at
        // CMP-402.
        orders.clear()
        complaints.clear()
    }
}
