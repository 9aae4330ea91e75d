/*
 * Exercises the control app's audit log, complaints and notification center as the superadmin. It
 * also covers one agent-scoped complaints view and one case that uses only the repository. The
 * admin helper launches the app, signs in, waits for the signed-in screen, runs the seeding code,
 * then opens a section from the side menu, so seeded orders, complaints and notifications exist
 * before that section first composes. Most lookups go through show, which scrolls the section's
 * lazy list to a node before it is asserted or clicked. Checks pair on-screen labels and toasts
 * with the state held in OrderDisputeRepository, ChatRepository and NotificationRepository.
 */
package com.example.logs

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.ChatRepository
import com.example.ComplaintCategory
import com.example.ComplaintPriority
import com.example.ComplaintStatus
import com.example.ComplaintsAndDisputesScreen
import com.example.DepositWithdrawalOrder
import com.example.NotificationCategory
import com.example.NotificationRepository
import com.example.OrderDisputeRepository
import com.example.OrderStatus
import com.example.OrderType
import com.example.ResolutionAction
import com.example.TestEnv
import com.example.TestEnv.signIn
import com.example.UserRole
import com.example.localization.AppLocalization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminLogsComplaintsNotificationsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Control app from its icon, superadmin signed in, setup run after the start's data clearing, section opened. */
    private fun admin(section: String, setup: () -> Unit = {}, body: () -> Unit) {
        // use closes the scenario after body, also when an assertion throws.
        TestEnv.launchControlApp().use {
            compose.signIn("superadmin", "CHANGE_ME_ADMIN_PASSWORD")
            // Waits up to 10 seconds for a text that only appears once signed in, so setup runs
            // after the app's start-up work.
            compose.waitUntil(10_000) { count("إدارة الوكلاء") > 0 }
            setup()
            openSection(section)
            body()
        }
    }

    private fun openSection(title: String) {
        // The section titles sit behind the menu button.
        compose.onNodeWithContentDescription("القائمة").performClick()
        compose.onNodeWithText(title).tap()
    }

    /**
     * Counts substring matches, so zero is a valid result, which the waitUntil conditions rely on.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size
    /**
     * onNode needs exactly one scroll-to-index container in the tree. The lazy list is scrolled
     * until a node matching matcher is composed, and the call fails if there is none.
     */
    private fun show(matcher: SemanticsMatcher) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher)
    /**
     * After the scroll, the click uses a substring match that must hit a single node.
     */
    private fun click(text: String) = show(hasText(text, substring = true)).also { compose.onNodeWithText(text, substring = true).performClick() }
    /** Clicks through the node's own action, wherever nested scrolling left it. */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Selectable nodes with exactly this text. i tells repeated labels apart, such as the reset
     * chip heading each filter row: 0 for status, 1 for category and 2 for priority, as the filter
     * test uses them.
     */
    private fun chip(text: String, i: Int = 0) = compose.onAllNodes(hasText(text) and isSelectable())[i]
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * The i-th text field of the open dialog in tree order, scrolled into view before input.
     */
    private fun dialogField(i: Int) = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[i].performScrollTo()

    /**
     * Builds a pending 640.0 deposit for the given agent, registers it with the repository and
     * returns it.
     */
    private fun order(id: String, agent: String) = DepositWithdrawalOrder(
        id = id, type = OrderType.DEPOSIT, status = OrderStatus.PENDING, amountDollars = 640.0, paymentAddress = "TXa9b8c7d6e5f4",
        clientName = "عميل $id", clientContact = "+20 100", assignedAgentId = agent, txHash = "", timestamp = 0L, dateString = "الآن"
    ).also { OrderDisputeRepository.addNewPendingOrder(it) }

    /**
     * Files a client complaint straight through the repository and returns the ticket, whose id
     * the tests then look for on screen.
     */
    private fun complain(orderId: String, agent: String, category: ComplaintCategory, priority: ComplaintPriority, text: String) =
        OrderDisputeRepository.submitComplaint(orderId, agent, "شاكي", "CLIENT", category, priority, text)

    @Test
    fun auditEntryExpandsToItsPayloadCopiesItAndCollapses() = admin("سجل التدقيق") {
        assertEquals(0, count("wlt_master_trc20_01"))
        click("فك تشفير كلمات استعادة Seed")
        compose.onNodeWithText("wlt_master_trc20_01", substring = true).assertExists()
        compose.onNodeWithContentDescription("نسخ JSON").tap()
        val clip = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!.primaryClip
        // The clipboard holds the payload as JSON text with this key and value, and a toast
        // confirms the copy.
        assertTrue(clip!!.getItemAt(0).text.contains("\"wallet_id\": \"wlt_master_trc20_01\""))
        assertEquals("تم نسخ JSON", ShadowToast.getTextOfLatestToast())
        click("فك تشفير كلمات استعادة Seed")
        compose.waitUntil(5_000) { count("wlt_master_trc20_01") == 0 }
    }

    @Test
    fun auditSearchAndFilterChipsNarrowTheEntries() = admin("سجل التدقيق") {
        compose.onNode(hasSetTextAction()).performTextInput("ORD-7192")
        show(hasText("1 سجل"))
        show(hasText("تأكيد إيداع فوري TRC-20"))
        // Clears the search through the icon's own click action.
        compose.onNodeWithContentDescription("مسح").tap()
        show(hasText("10 سجل"))
        chip("CRITICAL").tap()
        show(hasText("2 سجل"))
        chip("superadmin").tap()
        show(hasText("1 سجل"))
        compose.onNodeWithText("مسح الكل").tap()
        chip("أمس").tap()
        show(hasText("2 سجل"))
    }

    @Test
    fun auditQuickDateChipFillsTheCustomRange() = admin("سجل التدقيق") {
        compose.onNodeWithContentDescription("تحديد التاريخ").performClick()
        inDialog("الأسبوع الماضي").tap()
        compose.onNode(hasSetTextAction() and hasText("2026-08-31")).assertExists()
        compose.onNode(hasSetTextAction() and hasText("2026-09-06")).assertExists()
        compose.onNodeWithText("تطبيق النطاق").performClick()
        show(hasText("2 سجل"))
        compose.onNodeWithText("2026-08-31 → 2026-09-06").assertExists()
        compose.onNodeWithContentDescription("إزالة").performClick()
        show(hasText("10 سجل"))
    }

    @Test
    fun auditWithoutMatchesShowsTheEmptyStateAndClearsTheFilters() = admin("سجل التدقيق") {
        // A range whose end precedes its start matches nothing, like a search without hits.
        compose.onNodeWithContentDescription("تحديد التاريخ").performClick()
        compose.onNode(hasSetTextAction() and hasText("من تاريخ", substring = true)).performTextInput("2026-09-11")
        compose.onNode(hasSetTextAction() and hasText("إلى تاريخ", substring = true)).performTextInput("2026-09-05")
        compose.onNodeWithText("تطبيق النطاق").performClick()
        show(hasText("لا توجد سجلات مطابقة"))
        // Typing a search on top of the empty range keeps the count at 0, so the clear-all button
        // must reset both range and search to bring back 10.
        compose.onNode(hasSetTextAction()).performTextInput("no-such-entry")
        show(hasText("0 سجل"))
        compose.onNodeWithText("مسح كافة الفلاتر").tap()
        show(hasText("10 سجل"))
    }

    @Test
    fun complaintIsOpenedOnAnOrderThenResolved() {
        // lateinit lets the setup lambda create the order after sign-in while the body reads it.
        lateinit var ord: DepositWithdrawalOrder
        admin("الشكاوى والنزاعات", { ord = order("ORD-T9-CMP", "agent_ord9") }) {
            compose.onNodeWithText("شكوى جديدة").performClick()
            // Fields by position: 0 order id, 1 amount, 2 complainant name, 4 description. Field 3
            // stays empty. The agent is never typed, yet the ticket carries the order's agent.
            dialogField(0).performTextInput(ord.id)
            dialogField(1).performTextInput("75")
            dialogField(2).performTextInput("مشتكي T9")
            inDialog(ComplaintCategory.COMMISSION_DISPUTE.arabicLabel).tap()
            inDialog(ComplaintPriority.HIGH.arabicLabel).tap()
            dialogField(4).performTextInput("عمولة مخصومة مرتين")
            compose.onNodeWithText("رفع الشكوى").performClick()
            // ticket is fetched once and checked again after resolution, so those later checks
            // rely on the repository updating this same instance.
            val ticket = OrderDisputeRepository.complaints.first { it.orderId == ord.id }
            assertEquals(listOf("agent_ord9", "مشتكي T9", "75.0"), listOf(ticket.assignedAgentId, ticket.complainantName, "${ticket.disputeAmountDollars}"))
            assertEquals(ComplaintCategory.COMMISSION_DISPUTE to ComplaintPriority.HIGH, ticket.category to ticket.priority)
            // Filing a complaint on the order moves it to DISPUTED.
            assertEquals(OrderStatus.DISPUTED, OrderDisputeRepository.orders.first { it.id == ord.id }.status)

            // Every ticket card has its own resolve button, so the button is reached by a tag that
            // carries the ticket id.
            show(hasTestTag("complaint_resolve_${ticket.id}"))
            compose.onNodeWithTag("complaint_resolve_${ticket.id}").performClick()
            inDialog(ResolutionAction.INSURANCE_COMPENSATION.arabicTitle).tap()
            // In the resolution dialog, field 0 takes the compensation, stored as 25.0, and field
            // 1 takes the notes.
            dialogField(0).performTextInput("25")
            dialogField(1).performTextInput("تمت التسوية")
            compose.onNodeWithTag("complaint_resolve_confirm").performClick()
            assertEquals(ComplaintStatus.RESOLVED, ticket.status)
            assertEquals(listOf("superadmin", "تمت التسوية", "25.0"), listOf(ticket.resolvedBy, ticket.resolutionNotes, "${ticket.compensationAmountUsdt}"))
            // The deposit was never confirmed, so it goes back to the pending list, not to COMPLETED.
            assertEquals(OrderStatus.PENDING, OrderDisputeRepository.orders.first { it.id == ord.id }.status)
            // A resolved ticket keeps its share button but loses the resolve one.
            compose.onNodeWithTag("complaint_share_${ticket.id}").assertExists()
            compose.onNodeWithTag("complaint_resolve_${ticket.id}").assertDoesNotExist()
            // The order link opens the order over the section.
            click(ord.id)
            compose.onNode(hasText("عميل ${ord.id}", substring = true) and hasAnyAncestor(isDialog())).assertExists()
        }
    }

    @Test
    fun completedDepositIsNeitherMatchedNorDisputedBackIntoThePendingList() {
        // Runs without the UI. The first confirmation succeeds and matching the completed order is
        // refused. A complaint on it does not return it to the agent's pending operations, and a
        // second confirmation is refused.
        val ord = order("ORD-T9-DONE", "agent_done9")
        assertTrue(OrderDisputeRepository.processAndConfirmDeposit(ord.id, null, "superadmin"))
        assertFalse(OrderDisputeRepository.confirmAndMatchOrder(ord.id, 640.0, "superadmin"))
        complain(ord.id, "agent_done9", ComplaintCategory.WRONG_AMOUNT, ComplaintPriority.NORMAL, "T9 done")
        assertTrue(OrderDisputeRepository.getPendingOperations("agent_done9").isEmpty())
        assertFalse(OrderDisputeRepository.processAndConfirmDeposit(ord.id, null, "superadmin"))
    }

    @Test
    fun complaintsFilterByStatusCategoryAndPriority() {
        // Ids are collected in the setup lambda so the body can look for each ticket's # label.
        val ids = mutableListOf<String>()
        admin("الشكاوى والنزاعات", {
            ids += complain("ORD-F1", "agent_f9", ComplaintCategory.WRONG_AMOUNT, ComplaintPriority.HIGH, "T9F open").id
            ids += complain("ORD-F2", "agent_f9", ComplaintCategory.TECHNICAL_ERROR, ComplaintPriority.NORMAL, "T9F solved").id
                .also { OrderDisputeRepository.resolveComplaint(it, ResolutionAction.DISMISSED, "", "superadmin") }
            // An account freeze keeps its ticket under investigation.
            ids += complain("ORD-F3", "agent_f9", ComplaintCategory.OTHER, ComplaintPriority.CRITICAL, "T9F frozen").id
                .also { OrderDisputeRepository.resolveComplaint(it, ResolutionAction.ACCOUNT_FREEZE, "", "superadmin") }
        }) {
            // The T9F text shared by the three tickets filed here narrows the list to them.
            compose.onNode(hasSetTextAction()).performTextInput("T9F")
            show(hasText("3 شكوى"))
            // Selects one chip, expects a single ticket with the given id, then resets that row
            // through its reset chip at index reset, so the next call starts again from three.
            fun only(label: String, reset: Int, id: String) {
                chip(label).tap()
                show(hasText("1 شكوى"))
                show(hasText("#$id"))
                chip("الكل", reset).tap()
            }
            // The DISMISSED ticket counts as solved. The ACCOUNT_FREEZE ticket is under
            // investigation, and it is also the only CRITICAL one.
            only("تم الحل", 0, ids[1])
            only("قيد التحقيق", 0, ids[2])
            only(ComplaintCategory.WRONG_AMOUNT.arabicLabel, 1, ids[0])
            only(ComplaintPriority.CRITICAL.arabicLabel, 2, ids[2])
        }
    }

    @Test
    fun complaintIsSharedIntoAChatGroupWithANote() {
        lateinit var id: String
        admin("الشكاوى والنزاعات", { id = complain("ORD-T9-SH", "agent_sh9", ComplaintCategory.DEPOSIT_DELAY, ComplaintPriority.NORMAL, "T9 share").id }) {
            show(hasTestTag("complaint_share_$id"))
            compose.onNodeWithTag("complaint_share_$id").performClick()
            // The notifs group is not offered as a share target, while treasury is.
            inDialog(ChatRepository.getGroup("notifs")!!.name).assertDoesNotExist()
            inDialog(ChatRepository.getGroup("treasury")!!.name).tap()
            dialogField(0).performTextInput("راجعوا الحوالة")
            compose.onNodeWithTag("complaint_share_send").performClick()
            // The message posted to treasury carries the ticket id, the order id and the note,
            // under the superadmin name and the SUPER_ADMIN role.
            val msg = ChatRepository.messages.last { it.groupId == "treasury" }
            assertTrue(msg.text, msg.text.contains("#$id") && msg.text.contains("ORD-T9-SH") && msg.text.contains("راجعوا الحوالة"))
            assertEquals("superadmin" to "SUPER_ADMIN", msg.senderName to msg.senderRole)
        }
    }

    @Test
    fun agentSeesOnlyItsOwnComplaintsAndCannotResolveThem() {
        // Renders the complaints screen directly for agent_vis9 as AGENT, with no sign-in, after
        // filing one ticket for that agent and one for another.
        TestEnv.launchControlApp().use { scenario ->
            val own = complain("ORD-V1", "agent_vis9", ComplaintCategory.OTHER, ComplaintPriority.NORMAL, "T9 own").id
            val other = complain("ORD-V2", "agent_hid9", ComplaintCategory.OTHER, ComplaintPriority.NORMAL, "T9 other").id
            scenario.onActivity { it.setContent { ComplaintsAndDisputesScreen("agent_vis9", UserRole.AGENT) {} } }
            // The agent's own ticket is shown, the other agent's id label is not, and no resolve
            // button is offered.
            show(hasTestTag("complaint_share_$own"))
            compose.onNodeWithText("#$other").assertDoesNotExist()
            compose.onNodeWithTag("complaint_resolve_$own").assertDoesNotExist()
        }
    }

    @Test
    fun notificationsAreMarkedReadOneByOneAndAllAtOnce() = admin("مركز الإشعارات", {
        NotificationRepository.addNotification(title = "T9-B", body = "ب", category = NotificationCategory.SYSTEM)
        // The pause gives the two notifications distinct times. T9-A, added last, owns the first
        // mark-read button, which the first click relies on.
        Thread.sleep(3)
        NotificationRepository.addNotification(title = "T9-A", body = "أ", category = NotificationCategory.SYSTEM)
    }) {
        // Reads isRead from the repository on each call.
        fun read(title: String) = NotificationRepository.notifications.first { it.title == title }.isRead
        // Button labels come from AppLocalization, so the lookups follow the current language.
        compose.onAllNodesWithText(AppLocalization.get("mark_read"))[0].performClick()
        assertTrue(read("T9-A"))
        assertFalse(read("T9-B"))
        // A tap on a notification that leads nowhere marks it read and says so.
        click("T9-B")
        assertTrue(read("T9-B"))
        assertEquals("تم التحقق من الإشعار بنجاح", ShadowToast.getTextOfLatestToast())
        // Marking all leaves no unread notification and no mark-read button.
        compose.onNodeWithText(AppLocalization.get("mark_all_read")).performClick()
        assertEquals(0, NotificationRepository.unreadCount())
        assertEquals(0, count(AppLocalization.get("mark_read")))
    }

    @Test
    fun notificationTapOpensItsOrderDisputeOrChat() = admin("مركز الإشعارات", {
        // Registering the order also yields a notification whose title holds the order id, which
        // the first click and the final check rely on. The pauses keep the creation times apart.
        order("ORD-T9-NTF", "agent_n9")
        Thread.sleep(3)
        NotificationRepository.addNotification(title = "T9-dispute", category = NotificationCategory.DISPUTES, relatedDisputeId = "CMP-T9")
        Thread.sleep(3)
        NotificationRepository.addNotification(title = "T9-chat", category = NotificationCategory.SECURITY, actionLabel = "فتح الدردشة")
    }) {
        click("#ORD-T9-NTF")
        compose.onNode(hasText("عميل ORD-T9-NTF", substring = true) and hasAnyAncestor(isDialog())).assertExists()
        compose.onNodeWithText("إغلاق").performClick()
        // The chat action label sends the tap to the chat section, shown as selected in the
        // navigation. The notification center is then reopened before the next tap.
        click("T9-chat")
        compose.onNode(hasText("غرفة العمليات (الدردشة)") and isSelected()).assertExists()
        openSection("مركز الإشعارات")
        // A notification with a related dispute id leads to the complaints section.
        click("T9-dispute")
        compose.onNode(hasText("الشكاوى والنزاعات") and isSelected()).assertExists()
        // Every notification tapped or opened here ends up read.
        assertTrue(NotificationRepository.notifications.filter { it.title.startsWith("T9-") || "ORD-T9-NTF" in it.title }.all { it.isRead })
    }
}
