/*
 * Drives the wallets admin section of the control app under Robolectric and checks each action
 * both on screen and in SystemWalletRepository. Every test runs inside openWallets, which launches
 * the app, opens the section and waits for its add button before the body runs. Wallets are mostly
 * created straight through the repository. Each is then found in the lazy list by scrolling to its
 * id key, and clicks are scoped to the card that shows its address. Assertions re-read repository
 * state after each UI step, so they see what the screen wrote.
 */
package com.example.kycwallets

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.TestEnv
import com.example.TestEnv.openAdminSection
import com.example.UserRole
import com.example.data.repository.FeeCalculationMode
import com.example.data.repository.SystemWallet
import com.example.data.repository.SystemWalletRepository
import com.example.data.repository.TransferFeeConfig
import com.example.data.repository.TransferStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminWalletManagementTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * use closes the launched scenario whether the block returns or throws. The wait holds the
     * body back until the section's add-wallet button has been composed.
     */
    private fun openWallets(block: () -> Unit) = TestEnv.launchControlApp().use {
        compose.openAdminSection("محافظ النظام")
        compose.waitUntil(5_000) { exists("إدراج محفظة جديدة") }
        block()
    }

    /**
     * Looks across all nodes with a substring match, so it reports presence without failing on
     * zero or several matches as a single-node lookup would.
     */
    private fun exists(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Adds the wallet through the repository instead of the dialog and returns it, so a test gets
     * its id, address and seed words without driving the form. The network defaults to TRC-20.
     */
    private fun newWallet(name: String, balance: Double, network: String = "TRC-20") =
        SystemWalletRepository.addNewWallet(name, "الإدارة المركزية", UserRole.SUPER_ADMIN, network, "", balance, "اختبار")

    /**
     * Finds the wallet again in the current list on every call, so checks made after a UI action
     * see its new state rather than the object captured at creation. first throws if the id is no
     * longer there.
     */
    private fun wallet(id: String) = SystemWalletRepository.wallets.value.first { it.id == id }

    /** The clickable node with this text inside the list item (card) that shows [cardText]. */
    private fun inCard(cardText: String, text: String) = compose.onNode(
        hasText(text) and hasClickAction() and hasAnyAncestor(hasAnyDescendant(hasText(cardText)) and hasAnyAncestor(hasScrollAction()))
    )

    /**
     * The main lazy list is keyed by wallet id. Excluding nodes under a dialog keeps this on that
     * list while a dialog with its own keyed list is open.
     */
    private fun scrollListTo(key: String) = compose.onNode(hasScrollToKeyAction() and !hasAnyAncestor(isDialog())).performScrollToKey(key)

    /**
     * Shared matcher that limits lookups to nodes inside an open dialog; field and openTransfer
     * both use it.
     */
    private val inDialog = hasAnyAncestor(isDialog())

    /**
     * A text field's semantics text includes its label, so the label locates the field. Requiring
     * a dialog ancestor keeps a same-labelled node outside the dialog from making the match
     * ambiguous.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label) and inDialog)

    /** Opens the transfer dialog from the source's card and picks the destination. */
    private fun openTransfer(from: SystemWallet, to: SystemWallet) {
        // The source card may not be composed yet in the lazy list, so it is scrolled in before
        // its button is looked up.
        scrollListTo(from.id)
        inCard(from.address, "تحويل").performClick()
        // The destination list inside the dialog is also keyed by wallet id. Several nodes can
        // match each lookup here, and onLast takes the final one.
        compose.onAllNodes(hasScrollToKeyAction() and inDialog).onLast().performScrollToKey(to.id)
        compose.onAllNodes(hasText(to.name, substring = true) and hasClickAction() and inDialog).onLast().performClick()
    }

    /**
     * The dialog saves the typed 1500 as 1500.0 on ERC-20 and generates an address beginning with
     * 0x. single fails if no wallet or more than one wallet carries that name.
     */
    @Test
    fun addWalletCreatesItOnTheChosenNetworkWithAGeneratedAddress() = openWallets {
        compose.onNode(hasText("إدراج محفظة جديدة") and hasClickAction()).performClick()
        field("اسم المحفظة / العقدة").performTextInput("محفظة الإدراج")
        field("الرصيد الافتتاحي الأولي (USD)").performTextInput("1500")
        compose.onNode(hasText("ERC-20") and hasClickAction() and inDialog).performClick()
        compose.onNodeWithText("حفظ وإدراج في المنظومة").performClick()
        // Lets the save settle before the repository is read.
        compose.waitForIdle()
        val added = SystemWalletRepository.wallets.value.single { it.name == "محفظة الإدراج" }
        assertEquals("ERC-20", added.network)
        assertEquals(1500.0, added.balanceUsd, 0.0)
        assertTrue(added.address.startsWith("0x"))
        // The new wallet may lie outside the composed part of the list, so it is scrolled to by
        // key before its name is checked.
        scrollListTo(added.id)
        compose.onNodeWithText("محفظة الإدراج").assertExists()
    }

    @Test
    fun networkFilterShowsOnlyThatNetwork() = openWallets {
        newWallet("محفظة شبكة BEP", 10.0, "BEP-20")
        // Picking the BEP-20 chip keeps the new wallet and hides the treasury wallet, which is on
        // another network.
        compose.onNode(hasText("BEP-20") and hasClickAction()).performClick()
        compose.onNodeWithText("محفظة شبكة BEP").assertExists()
        compose.onNodeWithText("الخزينة الرئيسية (Master Treasury)").assertDoesNotExist()
    }

    @Test
    fun freezeAndUnfreezeToggleTheWalletAndItsBadge() = openWallets {
        val w = newWallet("محفظة التجميد", 100.0)
        scrollListTo(w.id)
        // The card's buttons change label with the wallet's state, so after freezing, the same
        // card offers the unfreeze button used below.
        inCard(w.address, "تجميد").performClick()
        compose.waitForIdle()
        assertTrue(wallet(w.id).isFrozen)
        // Freezing locks the whole balance: a wallet holding 100.0 reports 100.0 as
        // frozenBalanceUsd.
        assertEquals(100.0, wallet(w.id).frozenBalanceUsd, 0.0)
        compose.onNodeWithText("مجمدة ❄️").assertExists()
        inCard(w.address, "فك التجميد").performClick()
        compose.waitForIdle()
        assertFalse(wallet(w.id).isFrozen)
    }

    @Test
    fun seedPhraseIsShownOnlyAfterTheUnlockStepAndCanBeCopied() = openWallets {
        val w = newWallet("محفظة الكلمات", 0.0)
        // The phrase is listed as numbered lines, so the first word is searched as "1. " followed
        // by the word. It must be absent until the unlock button is pressed.
        val firstWord = "1. ${w.seedPhrase[0]}"
        scrollListTo(w.id)
        inCard(w.address, "الكلمات الـ 12").performClick()
        compose.onNodeWithText("المفاتيح مشفرة بمعيار AES-256 GCM").assertExists()
        assertFalse(exists(firstWord))
        compose.onNodeWithText("فك التشفير بالبصمة").performClick()
        assertTrue(exists(firstWord))
        compose.onNodeWithText("نسخ الكلمات").performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        // The copy puts all the words, joined by single spaces, on the clipboard, which the test
        // reads back through the platform service.
        assertEquals(w.seedPhrase.joinToString(" "), clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        compose.onNode(hasText("إغلاق") and inDialog).performClick()
        compose.onNodeWithText("مصادقة الكلمات المفتاحية الـ 12").assertDoesNotExist()
    }

    @Test
    fun transferWithThePinMovesTheMoneyAndGoesPendingConfirmingCompleted() = openWallets {
        val from = newWallet("محفظة المصدر", 1000.0)
        val to = newWallet("محفظة الوجهة", 0.0)
        // The fee is computed from the live config before the transfer, for the same 100.0 amount.
        val fee = SystemWalletRepository.feeConfig.value.calculateFee(100.0, true)
        openTransfer(from, to)
        field("المبلغ المحول (USD)").performTextInput("100")
        field("رمز أمان التأكيد (PIN)").performTextInput("8899")
        compose.onNodeWithText("تنفيذ التحويل الفوري ⚡").performClick()
        compose.waitForIdle()
        // Trace: the sender starts at 1000.0 and ends at 1000.0 - 100.0 - fee, while the receiver
        // gets exactly 100.0, so only the sender pays the fee.
        assertEquals(900.0 - fee, wallet(from.id).balanceUsd, 1e-9)
        assertEquals(100.0, wallet(to.id).balanceUsd, 0.0)
        val tx = SystemWalletRepository.transferTransactions.value.first { it.fromWalletId == from.id }
        // The record is PENDING right after the transfer. Its later states are followed on screen
        // below.
        assertEquals(TransferStatus.PENDING, tx.status)
        scrollListTo(tx.txId)
        // Each status label is awaited in turn, for up to 8 seconds, inside the card that shows
        // this transaction id.
        for (status in listOf("قيد الانتظار (1/3)", "جارٍ التأكيد (2/3)", "مكتمل (3/3)")) {
            compose.waitUntil(8_000) {
                compose.onAllNodes(hasText(status) and hasAnyAncestor(hasAnyDescendant(hasText(tx.txId)) and hasAnyAncestor(hasScrollAction())))
                    .fetchSemanticsNodes().isNotEmpty()
            }
        }
        // Once the last label has appeared, the stored record must be COMPLETED too.
        assertEquals(TransferStatus.COMPLETED, SystemWalletRepository.transferTransactions.value.first { it.txId == tx.txId }.status)
    }

    @Test
    fun transferIsRefusedOnAWrongPinALowBalanceOrAFrozenWallet() = openWallets {
        // Each attempt changes one input, so the message shown comes from that cause alone. First
        // a wrong PIN with a valid 10. Then the accepted PIN with 1000 against a 50.0 balance.
        // Then 10 again with the destination frozen.
        val from = newWallet("محفظة الأخطاء", 50.0)
        val to = newWallet("محفظة الاستلام", 0.0)
        openTransfer(from, to)
        val amount = field("المبلغ المحول (USD)")
        val pin = field("رمز أمان التأكيد (PIN)")
        amount.performTextInput("10")
        pin.performTextInput("0000")
        compose.onNodeWithText("تنفيذ التحويل الفوري ⚡").performClick()
        compose.onNodeWithText("رمز الأمان غير صحيح").assertExists()
        pin.performTextReplacement("8899")
        amount.performTextReplacement("1000")
        compose.onNodeWithText("تنفيذ التحويل الفوري ⚡").performClick()
        compose.onNodeWithText("الرصيد غير كافٍ لإتمام التحويل مع الرسوم").assertExists()
        // Freezing the destination, not the source, shows that the refusal also covers the
        // receiving side.
        SystemWalletRepository.toggleWalletFreeze(to.id)
        amount.performTextReplacement("10")
        compose.onNodeWithText("تنفيذ التحويل الفوري ⚡").performClick()
        compose.onNodeWithText("المحفظة مجمدة ولا يمكن التحويل منها أو إليها").assertExists()
        // None of the refused attempts may move money or leave a transaction record for the
        // source.
        assertEquals(50.0, wallet(from.id).balanceUsd, 0.0)
        assertTrue(SystemWalletRepository.transferTransactions.value.none { it.fromWalletId == from.id })
    }

    @Test
    fun feeSettingsSaveTheModeAndRates() = openWallets {
        // The fee row's text is this label followed by the current rate, hence the substring
        // match.
        compose.onNode(hasText("عمولة التحويل بين المحافظ:", substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText("نسبة فقط").performClick()
        field("النسبة المئوية (%)").performTextReplacement("1.5")
        compose.onNodeWithText("حفظ وتفعيل فوراً").performClick()
        compose.waitForIdle()
        val config = SystemWalletRepository.feeConfig.value
        assertEquals(FeeCalculationMode.PERCENTAGE_ONLY, config.mode)
        assertEquals(1.5, config.feePercentage, 0.0)
        // The change is stamped with the signed-in superadmin account.
        assertEquals("superadmin", config.lastUpdatedBy)
        compose.onNodeWithText("عمولة التحويل بين المحافظ: 1.5%").assertExists()
        // Restores the default config so the changed mode and rate do not carry into later reads
        // of the repository.
        SystemWalletRepository.updateFeeConfig(TransferFeeConfig())
    }
}
