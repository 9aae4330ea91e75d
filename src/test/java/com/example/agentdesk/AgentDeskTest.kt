/*
 * Robolectric Compose tests that sign a freshly added agent into AgentActivity's desk, or into the
 * control app's agent panel. They drive orders, wallets, disputes, analytics and drawer sections
 * through the semantics tree. Setup writes straight into the shared repository singletons, and the
 * assertions read them back. Because those singletons outlive each test, every agent gets a new id
 * and counts are compared as before/after differences.
 */
package com.example.agentdesk

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.AgentAccountRepository
import com.example.AgentActivity
import com.example.AgentManagementRepository
import com.example.AgentWallet
import com.example.AgentWalletRepository
import com.example.ChatRepository
import com.example.DepositWithdrawalOrder
import com.example.FeatureToggleConfig
import com.example.NotificationRepository
import com.example.OrderAudioAlertManager
import com.example.OrderDisputeRepository
import com.example.OrderStatus
import com.example.OrderType
import com.example.TestEnv
import com.example.TestEnv.signIn
import com.example.data.repository.SystemWalletRepository
import com.example.localization.AppLocalization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AgentDeskTest {
    /**
     * An empty rule is used because ActivityScenario launches the activity; the rule attaches to
     * whatever Compose content is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** AgentActivity started, a new agent (target 1000) added after the start's data clearing, setup run, agent signed in. */
    private fun desk(initial: Double = 500.0, setup: (String) -> Unit = {}, body: (String) -> Unit) {
        TestEnv.start()
        ActivityScenario.launch(AgentActivity::class.java).use {
            // The nanoTime suffix keeps the id short and distinct from agents that earlier tests
            // left in the shared repositories.
            val id = "desk" + System.nanoTime() % 1_000_000
            // The target of 1000 and the default initial deposit of 500 are the figures the
            // balance and traffic checks are built on.
            AgentManagementRepository.addNewAgent(id, "وكيل $id", "", 1000.0, "", null, assignedWorkWalletIds = emptyList(), initialDepositAmount = initial)
            setup(id)
            // The tests rely on a new agent accepting the password 12345.
            compose.signIn(id, "12345")
            // The SLA text marks that the desk has replaced the login screen.
            waitFor("SLA COMPLIANT")
            body(id)
        }
    }

    /**
     * fetchSemanticsNodes returns an empty list instead of failing, so a count of zero is allowed.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size
    /**
     * compose.waitUntil throws on timeout, so a missing text fails the test after 10 s.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { count(text) > 0 }
    /**
     * Runs the node's OnClick action directly, without a touch hit test, so covered or partly
     * visible nodes still respond.
     */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)
    /** Scrolls the section's list to the text. */
    private fun show(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
    /**
     * Scrolling first makes the lazy list compose the item; onNodeWithText then needs exactly one
     * match on screen.
     */
    private fun click(text: String) = show(text).also { compose.onNodeWithText(text, substring = true).tap() }
    /**
     * Limiting matches to dialog descendants separates a dialog's confirm button from the card
     * button with the same label behind it.
     */
    private fun inDialog(text: String, substring: Boolean = true) = compose.onNode(hasText(text, substring) and hasAnyAncestor(isDialog()))
    /**
     * The index counts text fields inside open dialogs in semantics-tree order.
     */
    private fun dialogField(i: Int) = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[i]
    private fun section(title: String) {
        compose.onNodeWithContentDescription("القائمة الجانبية").performClick()
        compose.onNodeWithText(title).tap()
    }
    /**
     * ShadowToast keeps the latest toast's text, which is polled until it contains the expected
     * words.
     */
    private fun toast(text: String) = compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast()?.contains(text) == true }
    /**
     * Fails with a null pointer if nothing was copied.
     */
    private fun clip() = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    /**
     * Registers a pending order with a 1.5% commission, for example 3.0 on 200, and returns it.
     */
    private fun order(id: String, agent: String, type: OrderType, amount: Double) = DepositWithdrawalOrder(
        id = id, type = type, status = OrderStatus.PENDING, amountDollars = amount, paymentAddress = "TQ$id", clientName = "عميل $id",
        clientContact = "+20 100", assignedAgentId = agent, txHash = "", timestamp = System.currentTimeMillis(), dateString = "الآن",
        commissionDollars = amount * 0.015
    ).also { OrderDisputeRepository.addNewPendingOrder(it) }
    /**
     * first throws if the order is no longer in the repository.
     */
    private fun status(orderId: String) = OrderDisputeRepository.orders.first { it.id == orderId }.status

    @Test
    fun confirmedDepositShowsItsCommissionAndStopsTrafficBelowHalfTheTarget() = desk(setup = {
        AgentAccountRepository.agencyBalanceDollars = 600.0
        order("D-$it", it, OrderType.DEPOSIT, 200.0)
    }) { id ->
        waitFor("حركة المرور: نشطة")
        click("تأكيد الإيداع")
        // The amount is replaced by 250, so the commission is 250 × 0.015 = 3.75 and the agency
        // keeps 600 − 250 = 350.
        dialogField(0).performTextReplacement("250")
        inDialog("تأكيد الإيداع").performClick()
        waitFor("العمولة (1.5%): $3.75")
        inDialog("رصيد الوكالة المتبقي: $350.00").assertExists()
        inDialog("تم", false).performClick()
        // 350 is below half the 1000 target, so traffic stops; show fails if either line is
        // missing.
        show("حركة المرور: متوقفة")
        show("الرصيد أقل من 50%")
        assertEquals(OrderStatus.COMPLETED, status("D-$id"))
        assertFalse(AgentManagementRepository.isTrafficActive(id))
    }

    @Test
    fun withdrawalIsSentFromTheChosenNode() = desk(setup = { order("W-$it", it, OrderType.WITHDRAWAL, 300.0) }) { id ->
        val agency = AgentAccountRepository.agencyBalanceDollars
        // The tab label includes the count 1, for the single withdrawal set up.
        click("السحوبات (1)")
        click("تأكيد السحب")
        // Chooses the agent's own node as the sending node.
        inDialog("وكيل $id").performClick()
        dialogField(0).performTextInput("0xfeed")
        inDialog("تأكيد السحب").performClick()
        waitFor("رصيد الوكالة الجديد")
        inDialog("تم", false).performClick()
        // The node drops from 500 to 500 − 300 = 200, the agency rises by 300, and the typed hash
        // is stored on the order.
        assertEquals(200.0, AgentWalletRepository.wallets.first { it.id == "w_$id" }.balanceDollars, 0.001)
        assertEquals(agency + 300.0, AgentAccountRepository.agencyBalanceDollars, 0.001)
        assertEquals("0xfeed", OrderDisputeRepository.orders.first { it.id == "W-$id" }.txHash)
    }

    @Test
    fun orderIsSharedToTheAgentChannelDisputedThenRejected() = desk(setup = { order("S-$it", it, OrderType.DEPOSIT, 120.0) }) { id ->
        click("مشاركة")
        inDialog("إرسال").performClick()
        toast("تمت مشاركة الطلب")
        // Shared messages go to a group id that begins with agent_<id>_ and refer to the order as
        // #S-<id>.
        assertTrue(ChatRepository.messages.any { it.txRef == "#S-$id" && it.groupId.startsWith("agent_${id}_") })
        click("نزاع")
        dialogField(0).performTextInput("العميل لم يرسل الحوالة")
        inDialog("رفع النزاع").performClick()
        toast("تم فتح النزاع")
        // The dispute is assigned to the agent who owns the order.
        assertEquals(id, OrderDisputeRepository.complaints.first { it.orderId == "S-$id" }.assignedAgentId)
        waitFor("محل نزاع وشكوى")
        click("رفض")
        dialogField(0).performTextInput("حوالة غير مطابقة")
        inDialog("تأكيد الرفض").performClick()
        // After the rejection, the queue shows its empty-state text.
        waitFor("لا توجد طلبات معلقة")
        assertEquals(OrderStatus.REJECTED, status("S-$id"))
    }

    @Test
    fun simulatorAddsFiveOrdersEachWithItsAlert() = desk { _ ->
        val orders = OrderDisputeRepository.orders.size
        // Counts are taken before the action because earlier tests leave orders and alerts behind.
        val alerts = OrderAudioAlertManager.totalAlertsTriggered
        click("محاكاة طلبات دفعية")
        toast("تمت محاكاة 5 طلبات دفعية")
        assertEquals(orders + 5, OrderDisputeRepository.orders.size)
        // Each simulated order raises exactly one alert.
        assertEquals(alerts + 5, OrderAudioAlertManager.totalAlertsTriggered)
    }

    @Test
    fun activatedNodeBecomesTheCopiedReceivingAddress() = desk(setup = { id ->
        AgentWalletRepository.wallets.removeAll { it.id != "w_$id" }
        AgentWalletRepository.setActiveWallet("w_$id")
        AgentWalletRepository.wallets.add(AgentWallet("r_$id", "عقدة احتياط", "TRes$id", 100.0, "ERC-20"))
    }) { id ->
        section("عقد السيولة والمحافظ")
        // Setup left only the agent's active node and a reserve node, so the reserve is the single
        // node offering activation, which click requires.
        click("تنشيط العقدة")
        inDialog("تنشيط").performClick()
        // Activation is confirmed in the repository before the copied address is read.
        compose.waitUntil(5_000) { AgentWalletRepository.getActiveWallet().id == "r_$id" }
        section("طابور الطلبات")
        click("نسخ عنوان عقدة الاستقبال الحالية")
        // The copied receiving address now belongs to the reserve node.
        assertEquals("TRes$id", clip())
    }

    @Test
    fun tappedHourShowsItsVolumesTheAuditReportItsOrderThenTheDrawerLogsOut() = desk(setup = {
        order("H-$it", it, OrderType.DEPOSIT, 200.0)
        OrderDisputeRepository.processAndConfirmDeposit("H-$it", null, it)
    }) { id ->
        section("عقد السيولة والمحافظ")
        click("تصدير تقرير التدقيق")
        // The export starts a chooser; its EXTRA_INTENT holds the share intent, whose text must
        // name this order.
        val shared = Shadows.shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("H-$id"))
        section("التحليلات وتوزيع السيولة")
        // Setup confirmed one deposit of 200, so the tapped hour must show 200 in, 0 out and a net
        // of 200.
        compose.onNodeWithTag("hourly_chart").performTouchInput { click(center) }
        waitFor("إيداع $200.00 · سحب $0.00 · صافي $200.00")
        compose.onNodeWithText("TRC-20 (USDT)", substring = true).assertExists()
        // Logging out from the drawer returns to the login screen.
        compose.onNodeWithContentDescription("القائمة الجانبية").performClick()
        compose.onNodeWithText("تسجيل الخروج من حساب الوكيل").tap()
        waitFor("تسجيل الدخول")
    }

    @Test
    fun calculatorGivesTheCommissionForEitherSide() = desk { _ ->
        click("حاسبة العمولات")
        // 1000 × 0.015 = 15, and a deposit takes the full 1000 from the agency balance.
        dialogField(0).performTextInput("1000")
        inDialog("العمولة (1.5%): $15.00").assertExists()
        inDialog("يُخصم من رصيد الوكالة: $1,000.00").assertExists()
        // Switching to withdrawal turns the same 1000 into an addition to the agency balance.
        inDialog("سحب 🚀").performClick()
        inDialog("يُضاف إلى رصيد الوكالة: $1,000.00").assertExists()
    }

    @Test
    fun walletTransferMovesMoneyBetweenTheAgentsWorkWallets() = desk { _ ->
        val before = SystemWalletRepository.wallets.value.first { it.id == "wallet_liquidity_node" }.balanceUsd
        click("تحويل محافظ")
        // Submits with the dialog's default values, which the check expects to move 1000 into the
        // wallet_liquidity_node wallet.
        inDialog("تنفيذ التحويل البيني").performClick()
        // The result text carries an ITX- reference once the transfer has finished.
        compose.waitUntil(5_000) { count("تم التحويل ITX-") > 0 }
        assertEquals(before + 1000.0, SystemWalletRepository.wallets.value.first { it.id == "wallet_liquidity_node" }.balanceUsd, 0.001)
    }

    @Test
    fun headerHidesOnScrollAndNotificationsOpenOverTheDesk() = desk { id ->
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() }
        // Swiping the list up collapses the header; it then offers a restore button and hides the
        // SLA text.
        compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("استعادة الهيدر الكامل")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, count("SLA COMPLIANT"))
        compose.onNodeWithContentDescription("الإشعارات").performClick()
        // Adding the agent raised a notification that names it, shown in the panel over the desk.
        waitFor("إضافة وكيل جديد: وكيل $id")
        compose.onNodeWithContentDescription("إغلاق").performClick()
        compose.onNodeWithContentDescription("استعادة الهيدر الكامل").performClick()
        waitFor("SLA COMPLIANT")
    }

    @Test
    fun rechargeRequestOnceApprovedOffersToReopenTraffic() = desk(initial = 0.0) { id ->
        waitFor("حركة المرور: متوقفة")
        click("طلب شحن الرصيد")
        dialogField(0).performTextInput("700")
        dialogField(1).performTextInput("0xrecharge")
        inDialog("إرسال الطلب").performClick()
        toast("تم إرسال طلب الشحن")
        val request = AgentManagementRepository.rechargeRequests.first { it.agentId == id }
        assertEquals(700.0, request.amountDollars, 0.001)
        // Approval goes straight through the repository, and the desk must pick it up without any
        // action from the agent.
        AgentManagementRepository.approveRecharge(request.id, "superadmin")
        waitFor("تم اعتماد شحن رصيدك: +$700.00")
        compose.onNodeWithText("إعادة فتح حركة المرور").performClick()
        waitFor("حركة المرور: نشطة")
        // Reopening traffic also clears the prompt flag.
        assertFalse(AgentManagementRepository.showTrafficReopenPrompt)
    }

    @Test
    fun drawerOpensTheAgencyDepositAndTheChat() = desk { id ->
        section("إيداع USDT للوكالة")
        // Each section is recognised by a heading only it shows; the chat heading includes the
        // agent's id.
        waitFor("رصيد الوكالة (الضمان/التأمين)")
        section("غرفة العمليات (الدردشة)")
        waitFor("قناة مباشرة - $id")
    }

    @Test
    fun nonAgentIsRefusedAndTheDeskKeepsItsChecks() {
        TestEnv.start()
        ActivityScenario.launch(AgentActivity::class.java).use {
            // The super admin is refused here with a toast, and the login screen stays.
            compose.signIn("superadmin", "CHANGE_ME_ADMIN_PASSWORD")
            toast("هذه الواجهة مخصصة لحسابات الوكلاء فقط")
            compose.onNodeWithText("تسجيل الدخول").assertExists()
        }
        // A second desk session in the same test, with a withdrawal of 900 against a node holding
        // 500.
        desk(setup = { order("X-$it", it, OrderType.WITHDRAWAL, 900.0) }) { id ->
            // A withdrawal above the node's balance is refused and stays open.
            click("السحوبات (1)")
            click("تأكيد السحب")
            inDialog("وكيل $id").performClick()
            inDialog("تأكيد السحب").performClick()
            toast("تعذر تأكيد السحب")
            assertEquals(OrderStatus.PENDING, status("X-$id"))
            // No completed order: no chart to tap.
            section("التحليلات وتوزيع السيولة")
            waitFor("لا توجد عمليات مكتملة بعد")
            // Sections and actions switched off by the admin leave the desk.
            AgentManagementRepository.featureToggleConfig = FeatureToggleConfig(enableAgentChat = false, enableAgentDepositScreen = false, enableTransfer = false, enableAutoOrderGeneration = false)
            try {
                // Switching section and waiting for idle lets the desk apply the new toggles
                // before counting.
                section("طابور الطلبات")
                compose.waitForIdle()
                // The label is used as the assertion message, so a failure names the entry that is
                // still shown.
                listOf("غرفة العمليات (الدردشة)", "إيداع USDT للوكالة", "تحويل محافظ").forEach { assertEquals(it, 0, count(it)) }
            } finally {
                // Restored even when an assertion fails, because later tests read the same
                // singleton.
                AgentManagementRepository.featureToggleConfig = FeatureToggleConfig()
            }
        }
    }

    /** The control app's agent panel (the simple dashboard). */
    private fun panel(body: (String) -> Unit) {
        // Follows the same pattern as desk, but goes through the control app's launcher path and
        // passes no initial deposit.
        TestEnv.launchControlApp().use {
            val id = "panel" + System.nanoTime() % 1_000_000
            AgentManagementRepository.addNewAgent(id, "وكيل $id", "", 1000.0, "", null, assignedWorkWalletIds = emptyList())
            compose.signIn(id, "12345")
            // The panel shows the agent's id once the agent is signed in.
            waitFor(id)
            body(id)
        }
    }

    @Test
    fun controlAppAgentPanelMarksNotificationsReadAndOpensTheirOrder() = panel { id ->
        order("N-$id", id, OrderType.DEPOSIT, 75.0)
        // The order is added after sign-in, so its notification arrives while the panel is open.
        waitFor("#N-$id")
        // Taps the first mark-read button, expecting this order's notification to be listed first.
        compose.onAllNodesWithText(AppLocalization.get("mark_read"))[0].tap()
        compose.waitUntil(5_000) { NotificationRepository.notifications.first { it.relatedOrderId == "N-$id" }.isRead }
        compose.onNodeWithText(AppLocalization.get("mark_all_read")).performClick()
        compose.waitUntil(5_000) { NotificationRepository.unreadCount() == 0 }
        // Tapping the order reference opens that order's dialog.
        compose.onNodeWithText("#N-$id", substring = true).performClick()
        inDialog("الطلب #N-$id").assertExists()
    }

    @Test
    fun controlAppAgentPanelLogsOutFromItsDrawer() = panel { _ ->
        compose.onNodeWithContentDescription("القائمة").performClick()
        // Labels come from AppLocalization, so the test follows the current language.
        compose.onNodeWithText(AppLocalization.get("agent_logout")).tap()
        waitFor("تسجيل الدخول")
    }
}
