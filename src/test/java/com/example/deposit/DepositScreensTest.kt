/*
 * Drives the Compose deposit screens under Robolectric. Admin flows open the TRON deposits section
 * of the control app, and agent flows host AgentDepositScreen alone in MainActivity. Both are
 * checked against DepositRepository, AgentManagementRepository and Robolectric's toast record.
 * Setup routes disk work to threads that own a Looper, so toasts shown after database calls can
 * run, and teardown waits for idle before removing that routing. Most helpers wait up to 20
 * seconds for text or a toast, because saves, credits and verification finish after the tap that
 * starts them; stored state is checked once the screen shows the outcome.
 */
package com.example.deposit

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.AgentAccountRepository
import com.example.AgentManagementRepository
import com.example.AgentProfile
import com.example.MainActivity
import com.example.NotificationRepository
import com.example.TestEnv
import com.example.TestEnv.openAdminSection
import com.example.data.repository.SystemWalletRepository
import com.example.ui.theme.MyApplicationTheme
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * ArchTaskExecutor and TaskExecutor are restricted library APIs, hence the lint suppression.
 */
@SuppressLint("RestrictedApi")
@RunWith(RobolectricTestRunner::class)
class DepositScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var repository: DepositRepository
    /**
     * A cached pool whose threads each call Looper.prepare once, when they start, before running
     * tasks. Code finishing on them can therefore build a Handler or show a toast.
     */
    private val databaseThreads = Executors.newCachedThreadPool { task -> Thread { Looper.prepare(); task.run() } }

    @Before
    fun setUp() {
        // The compose test rule resumes the screens' coroutines on the thread that ends a database
        // call, where the task files then show their toasts: give those threads a Looper.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Disk work lands on the Looper threads, and main-thread posts go to the main looper.
            override fun executeOnDiskIO(runnable: Runnable) = databaseThreads.execute(runnable)
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread
        })
        TestEnv.start()
        TestEnv.resetDatabase()
        repository = DepositRepository(context)
    }

    // Work that ends with the test must not leave Compose's main-thread dispatch pending for the next.
    @After
    fun settle() {
        // Pending main-looper work finishes before the default executor is restored, so nothing
        // queued under this routing runs in the next test.
        compose.waitForIdle()
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    // Agents are added after the first activity start, which clears the demo agents once per process.
    private fun newAgent(id: String) =
        AgentManagementRepository.addNewAgent(id, "وكيل $id", "", 1000.0, "", null, assignedWorkWalletIds = emptyList())

    /**
     * Reads the agent again from the repository, so the result reflects credits applied after the
     * profile was created.
     */
    private fun balanceOf(agent: AgentProfile) = AgentManagementRepository.getAgent(agent.id).currentWorkingBalance

    /**
     * substring = false matters for statuses: a substring wait for ACTIVE would already succeed on
     * INACTIVE.
     */
    private fun waitFor(text: String, substring: Boolean = true) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    // Idles the main looper too: the credit runs there (Dispatchers.Main) before the toast.
    private fun waitIdleUntil(condition: () -> Boolean) = compose.waitUntil(20_000) { compose.waitForIdle(); condition() }

    /**
     * Only the most recent toast is inspected, so a later toast hides an earlier one that is still
     * being waited for.
     */
    private fun waitToast(text: String) = waitIdleUntil { ShadowToast.getTextOfLatestToast()?.contains(text) == true }

    /**
     * Matches an editable node by its label or its current text. The error test finds a field by
     * the T123 it holds.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Throws if the id is missing, because first with a predicate either finds a match or fails.
     */
    private fun order(id: String) = TestEnv.io { repository.getAllOrders().first() }.first { it.id == id }

    /**
     * Returns the launched scenario so callers close it with use. Waiting for the rescan button
     * marks the section as loaded.
     */
    private fun openAdminDeposits(): ActivityScenario<MainActivity> = TestEnv.launchControlApp().also {
        compose.openAdminSection("إيداعات TRON")
        waitFor("إعادة الفحص الآن")
    }

    /**
     * The agent screen is the activity's whole content, so no navigation or sign-in is needed to
     * reach it.
     */
    private fun openAgentDeposit(agentId: String): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            it.setContent { MyApplicationTheme { AgentDepositScreen(agentId) } }
        }

    // Clicks through the node's click action, wherever it lies on the small test screen.
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * onNodeWithText expects a single match, so the waited-for text must be unique on screen when
     * it is tapped.
     */
    private fun click(text: String) = waitFor(text).let { compose.onNodeWithText(text).tap() }

    private fun search() = compose.onNode(hasSetTextAction() and hasText("بحث", substring = true))

    /**
     * Assigns through the repository, not the UI, then waits until the open agent screen shows the
     * address. It therefore only suits tests that have that screen open.
     */
    private fun agentWithAddress(id: String): Pair<AgentProfile, String> {
        val agent = newAgent(id)
        val address = TronAddressValidator.generateValidSampleAddress()
        TestEnv.io { repository.assignAddressToAgent(id, address) }
        waitFor(address)
        return agent to address
    }

    @Test
    fun adminAssignsAGeneratedAddressSwitchesItAndSeesTheAuditTrail() {
        openAdminDeposits().use {
            compose.onNodeWithText("العناوين").tap()
            compose.onNodeWithText("تعيين عنوان جديد الآن").tap()
            field("معرف الوكيل (Agent ID)").performTextInput("adm_assign")
            compose.onNodeWithText("توليد عنوان TRON صالح عشوائياً").tap()
            compose.onNodeWithText("حفظ وتفعيل").tap()
            waitToast("تم تعيين وتفعيل العنوان للوكيل adm_assign")
            // The generated address is read from the repository after the save toast, then
            // expected in the list.
            val address = TestEnv.io { repository.getActiveAddressForAgent("adm_assign").first() }!!.tronAddress
            waitFor(address)

            // Flips the status through the two buttons, then through the switch, which also
            // reports the change in a toast.
            compose.onNodeWithText("تعطيل").tap()
            waitFor("INACTIVE", substring = false)
            compose.onNodeWithText("تفعيل").tap()
            waitFor("ACTIVE", substring = false)
            compose.onNode(isToggleable()).tap()
            waitToast("تم تغيير حالة العنوان إلى معطّل")
            waitFor("INACTIVE", substring = false)

            // An agent id that matches nothing empties the list, and the clear icon brings the
            // address back.
            search().performTextInput("adm_nobody")
            compose.waitUntil(5_000) { compose.onAllNodes(hasText(address)).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithContentDescription("مسح").tap()
            waitFor(address)

            compose.onNodeWithText("التدقيق").tap()
            // The audit tab lists TOGGLE_ADDRESS_STATUS after the status changes above.
            waitFor("TOGGLE_ADDRESS_STATUS", substring = false)
        }
    }

    @Test
    fun adminInstantDepositPicksTheAgentChipAndCreditsTheAgent() {
        openAdminDeposits().use {
            // The agent is added after the section opens, so its chip must appear in an already
            // open list.
            val agent = newAgent("adm_chip")
            compose.onNodeWithText("إيداع فوري معتمد").tap()
            // The chip row scrolls by key, the agent id, because an off-screen chip may not be
            // composed and so has no text to find.
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).performScrollToKey(agent.id)
            click(agent.name)
            field("المبلغ بالإيداع (USDT)").performTextInput("75")
            compose.onNodeWithText("تنفيذ الإيداع").tap()
            waitToast("تم إنشاء وتأكيد إيداع 75.0 USDT للوكيل adm_chip")
            waitFor("CONFIRMED", substring = false)
            assertEquals(75.0, balanceOf(agent), 1e-9)
        }
    }

    @Test
    fun adminFastConfirmsAnOrderAndSettlesOthersByManualReview() {
        openAdminDeposits().use {
            val agent = newAgent("adm_review")
            compose.onNodeWithText("إنشاء طلب إيداع مصرفي معتمد").tap()
            field("معرف الوكيل (Agent ID)").performTextInput(agent.id)
            field("المبلغ بالإيداع (USDT)").performTextInput("40")
            compose.onNodeWithText("تنفيذ الإيداع").tap()
            // The order is created pending; its fast-confirm button then credits the 40.
            waitToast("بانتظار التأكيد")
            click("تأكيد فوري")
            waitToast("تم تأكيد إيداع 40.00 USDT بنجاح!")
            waitFor("CONFIRMED", substring = false)
            assertEquals(40.0, balanceOf(agent), 1e-9)

            val approved = TestEnv.io { repository.createPaymentOrder(agent.id, 30.0) }.getOrThrow()
            val rejected = TestEnv.io { repository.createPaymentOrder(agent.id, 20.0) }.getOrThrow()
            // Searching by order id leaves one 30.00 row, so the amount text is unique when
            // tapped. The same holds for the 20.00 search below.
            search().performTextInput(approved.id)
            click("30.00 USDT")
            field("ملاحظة المسؤول (سبب الاعتماد أو الرفض)").performTextInput("دفع نقدي")
            compose.onNodeWithText("اعتماد وإضافة الرصيد").tap()
            waitToast("تم تحديث القرار بنجاح")
            compose.onNodeWithContentDescription("مسح").tap()
            search().performTextInput(rejected.id)
            click("20.00 USDT")
            field("ملاحظة المسؤول (سبب الاعتماد أو الرفض)").performTextInput("لا يوجد تحويل")
            compose.onNodeWithText("رفض العملية").tap()
            // The reject path is judged by the dialog closing, shown when its button text
            // disappears, and then by the stored order.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("رفض العملية")).fetchSemanticsNodes().isEmpty() }

            assertEquals("CONFIRMED", order(approved.id).status)
            assertEquals("لا يوجد تحويل", order(rejected.id).failureReason)
            // 40 from the fast confirmation plus 30 approved; the rejected 20 adds nothing.
            assertEquals(70.0, balanceOf(agent), 1e-9)
        }
    }

    @Test
    fun adminRescanConfirmsAnOrderPaidOnChainThatSearchFinds() {
        openAdminDeposits().use {
            val agent = newAgent("adm_scan")
            val paid = TestEnv.io { repository.createPaymentOrder(agent.id, 12.0) }.getOrThrow()
            val unpaid = TestEnv.io { repository.createPaymentOrder(newAgent("adm_other").id, 13.0) }.getOrThrow()
            // Only the paid order's address receives a transfer, 12 × 1,000,000 millionths.
            TestEnv.stubs.tronGrid.addTransfer(paid.depositAddress, 12_000_000L)
            search().performTextInput(paid.id)
            waitFor("12.00 USDT")
            // The search by the paid order's id hides the 13.00 order.
            compose.onNodeWithText("13.00 USDT").assertDoesNotExist()
            compose.onNodeWithText("إعادة الفحص الآن").tap()
            waitFor("CONFIRMED", substring = false)
            // The credit runs on the main looper a moment after the order is confirmed.
            waitIdleUntil { balanceOf(agent) > 0.0 }
            assertEquals(12.0, balanceOf(agent), 1e-9)
            // The rescan leaves the order that has no transfer still waiting.
            assertEquals("WAITING_PAYMENT", order(unpaid.id).status)
        }
    }

    @Test
    fun adminErrorsKeepTheDialogsOpen() {
        openAdminDeposits().use {
            // The address is given to adm_owner through the repository before the dialog tries to
            // assign it to adm_second.
            val taken = TronAddressValidator.generateValidSampleAddress()
            TestEnv.io { repository.assignAddressToAgent("adm_owner", taken) }
            compose.onNodeWithText("العناوين").tap()
            compose.onNodeWithText("تعيين عنوان إيداع TRON جديد لوكيل").tap()
            field("معرف الوكيل (Agent ID)").performTextInput("adm_second")
            field("عنوان محفظة TRON (يبدأ بحرف T)").performTextInput("T123")
            compose.onNodeWithText("حفظ وتفعيل").tap()
            waitToast("طول عنوان TRON يجب أن يكون 34 حرفاً")
            // After the length error the field still holds T123. It is found by that text and
            // replaced with the taken address, whose error names adm_owner.
            field("T123").performTextReplacement(taken)
            compose.onNodeWithText("حفظ وتفعيل").tap()
            waitToast("adm_owner")
            compose.onNodeWithText("إلغاء").tap()

            compose.onNodeWithText("إيداع فوري معتمد").tap()
            field("معرف الوكيل (Agent ID)").performTextInput("adm_second")
            compose.onNodeWithText("تنفيذ الإيداع").tap()
            waitToast("يجب أن يكون المبلغ أكبر من صفر")
            // The missing amount fails with a toast, and the dialog stays open because its execute
            // button is still there.
            compose.onNodeWithText("تنفيذ الإيداع").assertExists()
        }
    }

    @Test
    fun agentSeesTheEmptyStateUntilAnAddressIsAssigned() {
        openAgentDeposit("ag_empty").use {
            // The agent has no address at first. The assignment through the repository replaces
            // the empty-state text without reopening the screen.
            waitFor("لم يتم تعيين محفظة إيداع مخصصة لهذا الوكيل بعد")
            agentWithAddress("ag_empty")
            compose.onNodeWithText("لم يتم تعيين محفظة إيداع مخصصة لهذا الوكيل بعد").assertDoesNotExist()
        }
    }

    @Test
    fun agentPaysAnOrderVerifiedAgainstTronGridAndIsCreditedOnce() {
        openAgentDeposit("ag_pay").use {
            val (agent, address) = agentWithAddress("ag_pay")
            // The agency total is read before the credit. The screen should later show it plus 500
            // with US grouping; for example, 1234.5 becomes $1,734.50.
            val agency = AgentAccountRepository.agencyBalanceDollars
            click("500 USDT")
            // The preset chip writes 500 into the amount field.
            field("500").assertExists()
            click("متابعة لإنشاء الطلب وتأكيد الدفع")
            waitFor("WAITING_PAYMENT")
            // 500 USDT in millionths is posted to the agent's address before the paid button asks
            // for verification.
            TestEnv.stubs.tronGrid.addTransfer(address, 500_000_000L)
            click("لقد قمت بالدفع")
            waitToast("تم التحقق من البلوكشين وتأكيد الإيداع بنجاح")
            assertEquals(500.0, balanceOf(agent), 1e-9)
            waitFor("$" + String.format(Locale.US, "%,.2f", agency + 500.0))

            // A second order of the same amount does not take the transfer already applied.
            click("متابعة لإنشاء الطلب وتأكيد الدفع")
            waitFor("WAITING_PAYMENT")
            click("لقد قمت بالدفع")
            waitToast("تم إرسال إشارة الدفع")
            // With no new transfer the order moves to VERIFYING. The rescan is judged by any new
            // toast, and then both balances must still show a single 500 credit.
            waitFor("VERIFYING")
            val toasts = ShadowToast.shownToastCount()
            click("إعادة الفحص الآن")
            compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.shownToastCount() > toasts }
            assertEquals(500.0, balanceOf(agent), 1e-9)
            assertEquals(500_000_000L, TestEnv.io { repository.getAgentBalance(agent.id).first() })
        }
    }

    @Test
    fun agentConfirmsAnOrderInstantlyAndCancelsAnother() {
        openAgentDeposit("ag_fast").use {
            val (agent, _) = agentWithAddress("ag_fast")
            click("100 USDT")
            click("متابعة لإنشاء الطلب وتأكيد الدفع")
            // No transfer is posted; the instant-confirm button alone credits the 100.
            click("تأكيد استلام الرصيد ⚡")
            waitToast("تم التحقق من وصول التحويل وتحديث الرصيد الفعلي بنجاح")
            assertEquals(100.0, balanceOf(agent), 1e-9)

            click("1000 USDT")
            click("متابعة لإنشاء الطلب وتأكيد الدفع")
            click("إلغاء طلب الإيداع")
            waitToast("تم إلغاء الطلب")
            waitFor("متابعة لإنشاء الطلب وتأكيد الدفع")
            val orders = TestEnv.io { repository.getOrdersForAgent(agent.id).first() }
            // Orders come newest first: the cancelled 1000 order reads back as REJECTED, ahead of
            // the confirmed 100.
            assertEquals(listOf("REJECTED", "CONFIRMED"), orders.map { it.status })
        }
    }

    @Test
    fun agentOrderErrorsAndPartialPaymentAreReported() {
        openAgentDeposit("ag_err").use {
            val (agent, address) = agentWithAddress("ag_err")
            click("متابعة لإنشاء الطلب وتأكيد الدفع")
            // The amount field is still empty, so creating an order is refused with the
            // zero-amount toast.
            waitToast("يجب أن يكون المبلغ أكبر من صفر")

            field("المبلغ المطلوب إيداعه (USDT)").performTextInput("50")
            click("متابعة لإنشاء الطلب وتأكيد الدفع")
            waitFor("WAITING_PAYMENT")
            // 20 of the 50 requested arrives, so verification reports a partial payment and the
            // single order stays PARTIALLY_PAID.
            TestEnv.stubs.tronGrid.addTransfer(address, 20_000_000L)
            click("لقد قمت بالدفع")
            waitToast("تم رصد دفعة جزئية: 20.00 USDT")
            assertEquals("PARTIALLY_PAID", TestEnv.io { repository.getOrdersForAgent(agent.id).first() }.single().status)
        }
    }

    @Test
    fun agentTransfersBetweenItsLinkedWorkWallets() {
        openAgentDeposit("ag_move").use {
            val agent = newAgent("ag_move")
            // Destructuring needs at least two work wallets, so the test expects addNewAgent to
            // link two even when given an empty list. The agent is added after the screen opens,
            // and the screen must still find it.
            val (from, to) = agent.assignedWorkWalletIds
            fun balance(id: String) = SystemWalletRepository.wallets.value.first { it.id == id }.balanceUsd
            val toBefore = balance(to)
            val notices = NotificationRepository.notifications.size
            click("تحويل بين المحافظ")
            waitFor("تحويل بين محافظ العمل المترابطة")
            field("المبلغ المراد تحويله (\$ USD)").performTextInput("100")
            click("تنفيذ التحويل البيني")
            waitFor("تم التحويل")
            // The second wallet gains exactly 100, and the first entry of transferTransactions
            // starts from the first wallet.
            assertEquals(toBefore + 100.0, balance(to), 1e-9)
            assertEquals(from, SystemWalletRepository.transferTransactions.value.first().fromWalletId)
            // The transfer completes in the background; the test ends after it has.
            compose.waitUntil(10_000) { NotificationRepository.notifications.size > notices }
        }
    }
}
