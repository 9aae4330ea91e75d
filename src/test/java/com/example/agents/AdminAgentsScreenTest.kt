/*
 * Drives the agent-management section of the control app through Compose semantics under
 * Robolectric, then checks the repositories after each dialog. Every test goes through asAdmin. It
 * launches the app, signs in, can narrow the agent registry to one agent, and opens a drawer
 * section. The helpers node, click and type then find a node by its visible text, scroll it into
 * view and act on it. Assertions read the shared singleton repositories directly: agents,
 * accounts, operation log, chat groups and system wallets. For that reason each test works on ids
 * of its own.
 */
package com.example.agents

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.AgentAccountRepository
import com.example.AgentManagementRepository
import com.example.AgentOperationLogRepository
import com.example.AgentProfile
import com.example.ChatRepository
import com.example.TestEnv
import com.example.TestEnv.signIn
import com.example.data.repository.SystemWalletRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminAgentsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Polls the semantics tree for up to ten seconds until some node's text contains [text]. On
     * timeout it throws, which is how a test fails when a confirmation message never appears.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The node, brought into view: the list is scrolled to it, dialog content when it can be. */
    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Finds scrollable containers that already hold a matching descendant. In a lazy list this
        // only sees items that have been composed.
        val holders = compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(matcher))
        when {
            // The matching item is composed inside a scrollable, so that container scrolls it into
            // view.
            holders.fetchSemanticsNodes().isNotEmpty() -> holders.onFirst().performScrollToNode(matcher)
            // When no node matches at all, as when a lazy list has not composed the item yet, the
            // first scrollable on screen is asked to scroll to it. If a node matches but sits in
            // no scrollable, neither branch runs.
            compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty() -> compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(matcher)
        }
        // onNode demands exactly one match once it is acted on. performScrollTo fails for a node
        // with no scrollable parent, such as plain dialog content, and runCatching ignores that
        // failure.
        return compose.onNode(matcher).also { runCatching { it.performScrollTo() } }
    }

    /**
     * A button is matched by its exact text together with a click action, so plain text that
     * repeats a button label is not picked.
     */
    private fun click(text: String) = node(hasText(text) and hasClickAction()).performClick()

    /**
     * A text field is found by its label text together with a set-text action;
     * performTextReplacement replaces the field's value rather than appending to it.
     */
    private fun type(label: String, value: String) = node(hasSetTextAction() and hasText(label)).performTextReplacement(value)

    /**
     * first throws when no agent has [id], which fails the test at that point.
     */
    private fun agent(id: String): AgentProfile = AgentManagementRepository.agents.first { it.id == id }

    /**
     * Starts the control app, signs in as superadmin and opens the section from the drawer. With
     * [agentId] the registry holds that one agent only, so each card button is found once.
     */
    private fun asAdmin(section: String = "إدارة الوكلاء", agentId: String? = null, block: () -> Unit) =
        TestEnv.launchControlApp().use {
            // The menu button shows up only after sign-in completes, so the wait below marks the
            // end of sign-in before anything else runs.
            compose.signIn("superadmin", "CHANGE_ME_ADMIN_PASSWORD")
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("القائمة")).fetchSemanticsNodes().isNotEmpty() }
            if (agentId != null) {
                // clearAll and addNewAgent run before the section is opened. The list it shows
                // then holds only this agent, with 1000 target capital and no work wallets.
                AgentManagementRepository.clearAll()
                AgentManagementRepository.addNewAgent(agentId, "وكيل $agentId", "القاهرة", 1000.0, "", null, assignedWorkWalletIds = emptyList())
            }
            compose.onNodeWithContentDescription("القائمة").performClick()
            compose.onNode(hasText(section) and hasClickAction()).performClick()
            block()
        }

    @Test
    fun addAgentDialogRegistersTheAgentWithItsAccountAndLog() = asAdmin {
        // Without agentId the registry keeps whatever it already holds, so the new agent uses an
        // id found in no other test.
        click("إضافة وكيل")
        type("معرف الوكيل (اختياري)", "ag_add")
        type("اسم الوكيل", "وكيل الإضافة")
        type("رأس المال المستهدف (التأمين)", "2000")
        click("إضافة")
        waitFor("تمت إضافة الوكيل وكيل الإضافة")
        // The dialog's 2000 becomes the target capital. The add also creates a sign-in account
        // named after the id and exactly one ADD_AGENT log entry; single fails on zero or several.
        assertEquals(2000.0, agent("ag_add").assignedTargetCapital, 0.0)
        assertTrue(com.example.data.repository.AccountCredentialsRepository.accounts.any { it.username == "ag_add" })
        assertEquals("ADD_AGENT", AgentOperationLogRepository.search("ag_add", "").single().action)
    }

    @Test
    fun editDialogSavesProfileTrafficAndNewChatGroup() = asAdmin(agentId = "ag_edit") {
        click("تعديل")
        type("الاسم", "الوكيل المعدل")
        click("تفعيل المرور (استقبال الطلبات)")
        type("سرعة المرور (طلب/دقيقة)", "30")
        type("الحد الأقصى للطلبات المتزامنة", "500")
        type("اسم مجموعة دردشة جديدة للوكيل (اختياري)", "غرفة ag_edit")
        click("حفظ التعديلات")
        waitFor("المرور نشط")
        // The 500 typed for concurrent orders is read back as 100, so that field is capped at 100
        // somewhere between dialog and repository.
        with(agent("ag_edit")) {
            assertEquals("الوكيل المعدل", name)
            assertTrue(isTrafficActive)
            assertEquals(30, trafficSpeedPerMinute)
            assertEquals(100, maxConcurrentOrders)
        }
        // Saving with the optional group name filled in creates a chat group under that name.
        assertTrue(ChatRepository.groups.any { it.name == "غرفة ag_edit" })
    }

    @Test
    fun depositToAgentRaisesItsBalanceAndTurnsTrafficOn() = asAdmin(agentId = "ag_dep") {
        // The agency balance is read before the deposit because other tests change it.
        val agency = AgentAccountRepository.agencyBalanceDollars
        click("إيداع للوكيل")
        type("المبلغ (USD)", "750")
        type("هاش المعاملة (TX Hash)", "abc123def456789")
        click("تأكيد الإيداع")
        waitFor("رصيد متاح")
        // A 750 deposit on an agent that starts with no working balance leaves 750. It also
        // switches traffic on and adds the same 750 to the agency balance.
        assertEquals(750.0, agent("ag_dep").currentWorkingBalance, 0.0)
        assertTrue(agent("ag_dep").isTrafficActive)
        assertEquals(agency + 750.0, AgentAccountRepository.agencyBalanceDollars, 0.001)
    }

    @Test
    fun depositAddressDialogSavesAddressNetworkAndQr() = asAdmin(agentId = "ag_addr") {
        click("عنوان الإيداع")
        type("عنوان الإيداع", "TNewAddress123")
        type("الشبكة", "USDT (ERC-20)")
        // The QR field is left empty; the assertion below shows the address itself is saved as the
        // QR data.
        type("بيانات رمز QR", "")
        click("حفظ")
        waitFor("USDT (ERC-20) • TNewAddress123")
        assertEquals("TNewAddress123", agent("ag_addr").depositQrData)
    }

    @Test
    fun assignWorkWalletsSavesTheCheckedWallets() = asAdmin(agentId = "ag_ww") {
        click("تعيين المحافظ")
        click("عقدة السيولة التشغيلية")
        click("محفظة التسويات اليومية")
        click("حفظ")
        waitFor("تم تحديث محافظ عمل")
        // The list comparison depends on this order. Clicking a wallet's label toggles its check
        // box.
        assertEquals(listOf("primary_wallet", "wallet_settlement"), agent("ag_ww").assignedWorkWalletIds)
    }

    @Test
    fun interWalletTransferMovesTheAmountBetweenSystemWallets() = asAdmin(agentId = "ag_tx") {
        fun balance(id: String) = SystemWalletRepository.wallets.value.first { it.id == id }.balanceUsd
        val to = balance("wallet_liquidity_node")
        click("تحويل بين المحافظ")
        // No amount is typed, so the dialog's prefilled values are used; the asserted rise of 1000
        // in wallet_liquidity_node comes from them.
        click("تنفيذ التحويل البيني")
        waitFor("تم التحويل")
        assertEquals(to + 1000.0, balance("wallet_liquidity_node"), 0.001)
    }

    @Test
    fun changedPasswordSignsTheAgentIn() {
        // The password is changed inside the first app launch. A second launch then signs in as
        // the agent, and the missing username field shows that the login screen was left.
        asAdmin(agentId = "ag_pw") {
            click("كلمة المرور")
            type("كلمة المرور الجديدة", "newpass9")
            type("تأكيد كلمة المرور", "newpass9")
            click("تغيير")
            waitFor("تم تغيير كلمة مرور ag_pw")
        }
        TestEnv.launchControlApp().use {
            compose.signIn("ag_pw", "newpass9")
            waitFor("ag_pw")
            compose.onNode(hasText("اسم المستخدم")).assertDoesNotExist()
        }
    }

    @Test
    fun logsDialogListsAndSearchesTheAgentsOperations() = asAdmin(agentId = "ag_log") {
        // The address update goes straight through the repository, so the log holds ADD_AGENT and
        // UPDATE_DEPOSIT_ADDRESS before the dialog opens.
        AgentManagementRepository.updateDepositAddress("ag_log", "TLogAddress", "USDT (TRC-20)")
        click("السجل")
        waitFor("ADD_AGENT")
        type("بحث في السجل", "deposit")
        waitFor("UPDATE_DEPOSIT_ADDRESS")
        // Searching for "deposit" keeps UPDATE_DEPOSIT_ADDRESS and drops ADD_AGENT from the list.
        compose.onNode(hasText("ADD_AGENT", substring = true)).assertDoesNotExist()
    }

    @Test
    fun adjustDialogSetsTheTargetCapital() = asAdmin(agentId = "ag_ins") {
        click("التأمين")
        type("رأس المال المستهدف (التأمين)", "4500")
        click("حفظ")
        waitFor("تم تعديل رأس المال المستهدف")
        assertEquals(4500.0, agent("ag_ins").assignedTargetCapital, 0.0)
    }

    @Test
    fun approvingARechargeRequestCreditsTheAgencyAndReopensTraffic() = asAdmin(agentId = "ag_rch") {
        val agency = AgentAccountRepository.agencyBalanceDollars
        // The request is submitted directly. The screen shows it with one approve button, because
        // the registry holds one agent.
        val request = AgentManagementRepository.submitRechargeRequest("ag_rch", 300.0, "TXRCH")
        click("اعتماد")
        waitFor("تم اعتماد شحن")
        assertEquals("APPROVED", AgentManagementRepository.rechargeRequests.first { it.id == request.id }.status)
        assertTrue(agent("ag_rch").isTrafficActive)
        assertEquals(agency + 300.0, AgentAccountRepository.agencyBalanceDollars, 0.001)
    }

    @Test
    fun settingsSaveToggleTrafficStopAndPerAgentOrderLimits() = asAdmin(agentId = "ag_set") {
        val withdrawal = AgentManagementRepository.featureToggleConfig.enableWithdrawal
        click("السحب")
        // The toggle takes effect on click with no save step, so it is checked right after the
        // click against the inverted starting value.
        assertEquals(!withdrawal, AgentManagementRepository.featureToggleConfig.enableWithdrawal)
        type("حد الإيقاف (% من رأس المال)", "40")
        click("حفظ حدود المرور")
        assertEquals(40.0, AgentManagementRepository.trafficStopConfig.stopThresholdPercent, 0.0)
        // Selecting the agent by its display name scopes the order controls to ag_set before its
        // daily limit is saved.
        click("وكيل ag_set")
        type("الحد اليومي للطلبات", "12")
        click("حفظ ضوابط الطلبات")
        assertEquals(12, AgentManagementRepository.getAgentOrderControlConfig("ag_set").dailyOrderLimit)
    }

    @Test
    fun dialogsShowWhatTheRepositoriesRefuse() = asAdmin(agentId = "ag_err") {
        // Each refused action leaves an error in its dialog. Cancel then closes the dialog so the
        // next card button can be reached.
        click("إيداع للوكيل")
        type("المبلغ (USD)", "0")
        click("تأكيد الإيداع")
        waitFor("تعذر الإيداع")
        click("إلغاء")

        click("كلمة المرور")
        type("كلمة المرور الجديدة", "a1")
        type("تأكيد كلمة المرور", "b2")
        click("تغيير")
        waitFor("كلمتا المرور غير متطابقتين")
        // Two blank passwords are equal, so the matching check passes and the refusal shown next
        // comes from the password change itself.
        type("كلمة المرور الجديدة", " ")
        type("تأكيد كلمة المرور", " ")
        click("تغيير")
        waitFor("تعذر تغيير كلمة المرور")
        click("إلغاء")

        click("التأمين")
        type("رأس المال المستهدف (التأمين)", "0")
        click("حفظ")
        waitFor("أدخل مبلغاً أكبر من صفر")
        click("إلغاء")

        click("تحويل بين المحافظ")
        // 99999999 is more than the source wallet holds, which gives the insufficient-balance
        // error.
        type("المبلغ المراد تحويله (\$ USD)", "99999999")
        click("تنفيذ التحويل البيني")
        waitFor("الرصيد غير كافٍ")
        click("إلغاء")

        // Adding an agent with an id already in the registry is refused.
        click("إضافة وكيل")
        type("معرف الوكيل (اختياري)", "ag_err")
        click("إضافة")
        waitFor("معرف الوكيل مستخدم مسبقاً")
        assertEquals(1, AgentManagementRepository.agents.size)
        // The registry still holds one agent. The refused zero deposit did not switch traffic on,
        // and an agent added without an initial deposit starts with traffic off.
        assertFalse(agent("ag_err").isTrafficActive)
    }
}
