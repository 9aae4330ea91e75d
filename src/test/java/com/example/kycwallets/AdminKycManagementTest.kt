/*
 * Checks the admin KYC review section of the control app under Robolectric: search, approval,
 * rejection with a reason, re-approval and the document view. Each test runs inside openKyc, so
 * the activity closes afterwards. Results are read back from KycRepository and
 * SystemWalletRepository, and approval is expected to leave exactly one wallet owned by the
 * applicant. restartKyc resets KycRepository's private state by reflection and then calls init.
 */
package com.example.kycwallets

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.TestEnv
import com.example.TestEnv.openAdminSection
import com.example.UserRole
import com.example.data.repository.DocumentType
import com.example.data.repository.KycApplication
import com.example.data.repository.KycRepository
import com.example.data.repository.KycStatus
import com.example.data.repository.SystemWalletRepository
import com.example.data.repository.WalletAuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminKycManagementTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Waits for the search hint before running the block, so the list is on screen when the block
     * starts.
     */
    private fun openKyc(block: () -> Unit) = TestEnv.launchControlApp().use {
        compose.openAdminSection("مراجعة توثيق الهوية KYC")
        compose.waitUntil(5_000) { exists("بحث بالاسم، رقم الهوية، اسم المستخدم، أو الرمز...") }
        block()
    }

    private fun exists(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * onNode needs exactly one editable node, so this only works while the search box is the sole
     * text field.
     */
    private fun search(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Reads the repository rather than the screen, and fails if no application has that id.
     */
    private fun app(id: String) = KycRepository.applications.value.first { it.id == id }

    /** KycRepository as a new process finds it: no applications in memory, its store opened again. */
    @Suppress("UNCHECKED_CAST")
    private fun restartKyc() {
        // The field names are looked up as strings, so renaming prefs or _applications in
        // KycRepository breaks these lines. Both are reset before init, which then opens the store
        // again.
        KycRepository::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(KycRepository, null)
        (KycRepository::class.java.getDeclaredField("_applications").apply { isAccessible = true }.get(KycRepository) as MutableStateFlow<List<KycApplication>>).value = emptyList()
        KycRepository.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun searchNarrowsTheListAndTheClearIconRestoresIt() = openKyc {
        // The identity number matches one application, so the other applicant's name leaves the
        // list.
        search("1098442190")
        compose.onNodeWithText("سارة عبد العزيز فهد الزهراني").assertExists()
        compose.onNodeWithText("أحمد محمد عبد الله المنصوري").assertDoesNotExist()
        compose.onNodeWithContentDescription("مسح").performClick()
        compose.onNodeWithText("أحمد محمد عبد الله المنصوري").assertExists()
    }

    @Test
    fun approvalVerifiesTheApplicationAndOpensTheCustomersWallet() = openKyc {
        // Another customer's wallet whose owner name holds this username.
        SystemWalletRepository.addNewWallet("محفظة VIP", "ahmed_crypto_vip", UserRole.NONE, "TRC-20", "", 0.0, "")
        search("ahmed_crypto")
        compose.onNode(hasText("قبول وتوسيع الليمت") and hasClickAction()).performClick()
        compose.waitForIdle()
        val approved = app("KYC-8821")
        assertEquals(KycStatus.VERIFIED, approved.status)
        assertEquals("superadmin", approved.reviewedBy)
        // single with an exact owner match: the VIP wallet must not count as this customer's, and
        // exactly one wallet owned by ahmed_crypto must exist.
        val wallet = SystemWalletRepository.wallets.value.single { it.ownerName == "ahmed_crypto" }
        assertEquals("TRC-20", wallet.network)
        assertEquals(wallet.address, WalletAuthRepository.session.value.walletAddress)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("تم قبول وتوثيق هوية"))
        compose.onNodeWithText(KycStatus.VERIFIED.labelArabic).assertExists()
    }

    @Test
    fun rejectionKeepsTheReasonAndARejectedApplicationCanBeApprovedAgain() = openKyc {
        search("sara_invest")
        // The reject button opens a dialog whose reason field is found by its example hint.
        compose.onNode(hasText("رفض") and hasClickAction()).performClick()
        compose.onNode(hasSetTextAction() and hasText("مثال", substring = true)).performTextInput("الصورة غير واضحة")
        compose.onNodeWithText("تأكيد الرفض").performClick()
        compose.waitForIdle()
        assertEquals(KycStatus.REJECTED, app("KYC-8819").status)
        assertEquals("الصورة غير واضحة", app("KYC-8819").rejectionReason)
        compose.onNodeWithText("سبب الرفض: الصورة غير واضحة").assertExists()
        compose.onNode(hasText("إعادة القبول والتوثيق") and hasClickAction()).performClick()
        compose.waitForIdle()
        assertEquals(KycStatus.VERIFIED, app("KYC-8819").status)
        // Approving after a rejection still leaves a single wallet for the applicant.
        assertEquals(1, SystemWalletRepository.wallets.value.count { it.ownerName == "sara_invest" })
    }

    @Test
    fun detailsShowTheDocumentsAndApproveWithoutASecondWallet() = openKyc {
        WalletAuthRepository.registerNewWalletUser("kyc_details", "secret1", "kd@mail.example", "Details User")
        restartKyc() // so the store written below is this test's
        // The application is written after the first reset, so the second reset must find it in
        // storage.
        val submitted = KycRepository.submitKycApplication("مستخدم التفاصيل", "الأردن", DocumentType.PASSPORT, "P7731", "1990-01-01", "عمّان")
        // The app restarts before the review: the application is still there.
        restartKyc()
        search("kyc_details")
        compose.onNode(hasText("معاينة الوثائق") and hasClickAction()).performClick()
        compose.onNodeWithText("الجنسية: الأردن").assertExists()
        compose.onNodeWithText("وجه الهوية (الأمامي)").assertExists()
        compose.onNodeWithText("صورة السيلفي الشخصية").assertExists()
        compose.onNodeWithText("قبول وتوثيق الهوية").performClick()
        compose.waitForIdle()
        assertEquals(KycStatus.VERIFIED, app(submitted.id).status)
        // kyc_details already registered as a wallet customer; after approval, exactly one wallet
        // owner name contains it.
        assertEquals(1, SystemWalletRepository.wallets.value.count { it.ownerName.contains("kyc_details") })
        // Approval closes the document view.
        compose.onNodeWithText("وجه الهوية (الأمامي)").assertDoesNotExist()
    }
}
