/*
 * Exercises the wallet side of MainActivity through its Compose UI on a tall screen: sign-up
 * rules, sign-in, the home balance, sends, the transfer explorer, KYC, settings and notifications.
 * The init block resets shared state before the rule launches the activity. Each test makes a
 * unique username and reaches the home tab through signedIn. The helpers find nodes by Arabic text
 * and wait by advancing the paused main looper's clock. KYC applications and notifications outlive
 * a test in the process, so tests adjust to that state or read only their own entries.
 */
package com.example.wallet

import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.NotificationRepository
import com.example.TestEnv
import com.example.data.local.WalletDatabase
import com.example.data.repository.DocumentType
import com.example.data.repository.KycRepository
import com.example.data.repository.KycStatus
import com.example.data.repository.WalletAuthRepository
import com.example.localization.AppLocalization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** A screen tall enough that the settings and the home list need no scrolling. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class WalletAppTest {
    /**
     * Kotlin runs init blocks and property initialisers top to bottom, which is what puts this
     * ahead of the compose field. Moving it below the rule would launch the activity first.
     */
    init {
        // Before the rule starts MainActivity: the stand-ins, a database file of this test's own, no open session,
        // and a fresh install's language store, not yet opened.
        TestEnv.start()
        TestEnv.resetDatabase()
        WalletAuthRepository.logout()
        // Clears the private prefs field by reflection, so AppLocalization must open its store
        // again. If that field is renamed, this throws NoSuchFieldException and every test fails
        // in init.
        AppLocalization::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(AppLocalization, null)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * nanoTime modulo 100,000,000 leaves up to eight digits, e.g. cust12345678. That keeps names
     * unique across tests sharing one process unless two calls collide at that modulus.
     */
    private fun uniqueName() = "cust" + System.nanoTime() % 100_000_000

    /** Waits for the text, moving the main looper's clock on so the view model's delays pass. */
    private fun waitText(text: String, timeoutMs: Long = 10_000) = compose.waitUntil(timeoutMs) {
        // Each poll moves the looper clock 100 ms, so far more virtual time can pass than the real
        // timeout. Delayed work in the view model runs once its due time is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        exists(text)
    }

    private fun exists(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * The field is picked by its label among editable nodes. performTextReplacement replaces the
     * whole content, so retyping a field never appends to the old value.
     */
    private fun type(label: String, value: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)

    /**
     * The click action filter skips plain texts with the same words, such as a title. More than
     * one match still fails the lookup.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /** A registered customer with the wallet seeded, on the home tab. */
    private fun signedIn(): String = uniqueName().also {
        // Waiting for the seeded total shows registration took the app to the home tab. 142,650.80
        // is the starting figure the other tests hide or reduce.
        WalletAuthRepository.registerNewWalletUser(it, "secret1", "", "")
        waitText("$142,650.80")
    }

    @Test
    fun signUpTellsEachBrokenRuleThenOpensTheWallet() {
        click("ليس لديك محفظة؟ أنشئ حساباً جديداً")
        val name = uniqueName()
        // Each case breaks one rule: a two-letter name, a name with a space, a five-character
        // password, a malformed email and an existing name. All three fields are retyped every
        // round, so leftovers from one case cannot trigger another rule.
        listOf(
            Triple("ab", "secret1", "") to "اسم المستخدم قصير",
            Triple("bad name", "secret1", "") to "يقبل الأحرف الإنجليزية",
            Triple(name, "12345", "") to "كلمة المرور قصيرة",
            Triple(name, "secret1", "not-mail") to "البريد الإلكتروني غير صالح",
            Triple("superadmin", "secret1", "") to "اسم المستخدم مستخدم من قبل"
        ).forEach { (input, message) ->
            type("اسم المستخدم", input.first)
            type("كلمة المرور", input.second)
            type("البريد الإلكتروني (اختياري)", input.third)
            click("إنشاء المحفظة")
            waitText(message)
        }
        // The valid attempt reuses the unique name, which none of the refused attempts registered.
        type("اسم المستخدم", name)
        type("كلمة المرور", "secret1")
        type("البريد الإلكتروني (اختياري)", "$name@mail.example")
        click("إنشاء المحفظة")
        waitText("الإعدادات")
        assertEquals(name, WalletAuthRepository.session.value.username)
        assertEquals("$name@mail.example", WalletAuthRepository.session.value.email)
        // TestEnv.stubs.push must see a stream on a topic equal to the username, showing the app
        // subscribed after sign-up.
        assertTrue(TestEnv.stubs.push.awaitSubscribers(name, timeoutMs = 10_000))
    }

    @Test
    fun signOutReturnsToSignInWhichRefusesAWrongPassword() {
        val name = signedIn()
        click("الإعدادات")
        click("تسجيل الخروج")
        type("اسم المستخدم", name)
        type("كلمة المرور", "wrong-pass")
        click("تسجيل الدخول")
        // The wrong password keeps the user on sign-in with the error. The username stays filled
        // in, so only the password is retyped.
        waitText("اسم المستخدم أو كلمة المرور غير صحيحة")
        type("كلمة المرور", "secret1")
        click("تسجيل الدخول")
        waitText("إجمالي الرصيد")
        assertTrue(WalletAuthRepository.session.value.isLoggedIn)
        // Signing in again must subscribe again to the username topic.
        assertTrue(TestEnv.stubs.push.awaitSubscribers(name, timeoutMs = 10_000))
    }

    @Test
    fun homeHidesTheBalanceShowsAnAssetAndRefreshesOnlineOrOffline() {
        signedIn()
        // Hiding masks both the total and the USDT holding. The button's description then changes,
        // so the same button is found as إظهار الرصيد.
        compose.onNodeWithContentDescription("إخفاء الرصيد").performClick()
        assertTrue(!exists("$142,650.80") && exists("••••••") && !exists("125,400.00 USDT"))
        compose.onNodeWithContentDescription("إظهار الرصيد").performClick()
        click("Tether (TRC-20)")
        // The asset tap gives feedback only as a toast, whose text ShadowToast records.
        assertEquals("Tether (TRC-20) (USDT): الرصيد متاح للدفع الفوري عبر البطاقة", ShadowToast.getTextOfLatestToast())
        click("تحديث")
        waitText("تمت المزامنة وتحديث التخزين المؤقت المحلي بنجاح")
        // The offline switch is taken as the only toggleable node on the home screen; a second
        // toggle would make this lookup fail.
        compose.onNode(isToggleable()).performClick()
        waitText("تم تفعيل وضع عدم الاتصال")
        compose.onNodeWithContentDescription("إغلاق الرسالة").performClick()
        compose.onNodeWithText("تم تفعيل وضع عدم الاتصال", substring = true).assertDoesNotExist()
    }

    @Test
    fun sendRefusesABadPinAmountRecipientLimitOrBalance() {
        signedIn()
        // Read before the send screen opens; this USD figure drives both over-limit cases below.
        val limit = KycRepository.currentDailyLimit.value
        click("تحويل")
        fun send(recipient: String, amount: String, pin: String, message: String) {
            type("عنوان المستلم", recipient)
            type("المبلغ", amount)
            type("رمز الأمان للتحويل", pin)
            click("تأكيد")
            waitText(message)
        }
        // Recipient and amount are valid here, so only the PIN 1234 can cause the error. Later
        // cases use 8899 so each one breaks a single rule.
        send("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", "10", "1234", "رمز الأمان للتحويل غير صحيح")
        send("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", "0", "8899", "يرجى إدخال مبلغ صالح أكبر من صفر")
        send("", "10", "8899", "يرجى إدخال عنوان محفظة صحيح")
        // limit + 1 is truncated to whole units, e.g. a limit of 1000.0 gives "1001". Only the
        // word يتجاوز of the message is matched.
        send("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", (limit + 1).toLong().toString(), "8899", "يتجاوز")
        val dao = WalletDatabase.getDatabase(compose.activity).walletDao()
        // The balance row is rewritten on TestEnv.io, off the main thread, to 5.0 so a send of 10
        // exceeds it. The !! fails if signedIn left no balance row.
        TestEnv.io {
            dao.insertOrUpdateBalance(dao.getWalletBalanceOnce()!!.copy(totalBalanceUsd = 5.0))
        }
        send("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", "10", "8899", "رصيدك غير كافٍ لإتمام هذه المعاملة")
        // The limit is in USD: a BTC amount counts at the asset's price.
        click("BTC")
        // For a limit of 1000: 1000 × 1.1 × 0.245 / 15200 = 0.01773, formatted as "0.0177".
        // Locale.US keeps a dot as the decimal separator whatever the default locale.
        send("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", String.format(Locale.US, "%.4f", limit * 1.1 * 0.245 / 15200), "8899", "يتجاوز")
    }

    @Test
    fun sentTransferMovesThroughItsConfirmationsInTheExplorer() {
        signedIn()
        click("تحويل")
        type("عنوان المستلم", "TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv")
        type("المبلغ", "25")
        type("رمز الأمان للتحويل", "8899")
        click("تأكيد")
        waitText("تم بث المعاملة إلى الـ Mempool بنجاح")
        click("إلغاء")
        // With no fee visible, the total must fall by exactly the amount sent: 142,650.80 − 25 =
        // 142,625.80.
        waitText("$142,625.80")
        click("النشاط")
        // The list shows the recipient shortened to its first four and last four characters.
        waitText("تحويل إلى TQ1w...ZxCv")
        click("تحويل إلى TQ1w...ZxCv")
        waitText("من: ${WalletAuthRepository.session.value.walletAddress}")
        // Confirmations advance with looper time. The 30 s timeout leaves room for all twelve,
        // since each poll of waitText moves the clock 100 ms.
        waitText("التأكيدات: 12/12", timeoutMs = 30_000)
        waitText("معاملة نهائية ومؤكدة على البلوكشين (12/12)")
    }

    @Test
    fun kycApplicationGoesToReviewAndARejectionShowsItsReason() {
        signedIn()
        click("الإعدادات")
        if (KycRepository.currentUserKycStatus.value !in listOf(KycStatus.UNVERIFIED, KycStatus.REJECTED)) {
            // Another test left this process's KYC state under review or verified: reopen the form.
            val earlier = KycRepository.submitKycApplication("x", "x", DocumentType.PASSPORT, "x", "x", "x")
            KycRepository.rejectKyc(earlier.id, "", "superadmin")
        }
        type("الاسم الكامل", "عميل الاختبار")
        type("الجنسية", "الأردن")
        click("جواز السفر الدولي")
        type("رقم الوثيقة", "P-42")
        type("تاريخ الميلاد", "1990-01-01")
        type("عنوان السكن", "عمّان")
        click("إرسال طلب التوثيق")
        waitText(KycStatus.PENDING_REVIEW.labelArabic)
        // first() is taken as the application just sent, so the repository must list new
        // applications first.
        val submitted = KycRepository.applications.value.first()
        assertEquals(WalletAuthRepository.session.value.username, submitted.username)
        assertEquals("P-42", submitted.documentNumber)
        compose.onNodeWithText("إرسال طلب التوثيق").assertDoesNotExist()
        // The rejection goes straight through the repository. The open settings screen must update
        // by itself to show the reason and the 500$ daily limit.
        KycRepository.rejectKyc(submitted.id, "الصورة غير واضحة", "superadmin")
        waitText("سبب الرفض: الصورة غير واضحة")
        waitText("الحد اليومي للسحب: 500$")
    }

    @Test
    fun settingsSaveTheFieldsTheLanguageAndANewTransferCode() {
        signedIn()
        click("الإعدادات")
        type("الاسم الظاهر", "عميل جديد")
        type("العملة الافتراضية", "EUR")
        type("القفل التلقائي (دقائق)", "15")
        compose.onNodeWithContentDescription("Language").performClick()
        click("English")
        click("حفظ")
        // Read right after the save click with no wait, so the save must reach the session within
        // the click.
        val saved = WalletAuthRepository.session.value
        assertEquals(listOf("عميل جديد", "EUR", "en"), listOf(saved.displayName, saved.defaultCurrency, saved.preferredLanguage))
        assertEquals(15, saved.autoLockDurationMinutes)
        // The wrong current code 0000 must be refused before the right one, 8899, sets 4321.
        type("الرمز الحالي", "0000")
        type("الرمز الجديد", "4321")
        click("تغيير رمز الأمان")
        waitText("الرمز الحالي غير صحيح")
        type("الرمز الحالي", "8899")
        type("الرمز الجديد", "4321")
        click("تغيير رمز الأمان")
        waitText("تم تغيير رمز الأمان للتحويل")
        assertTrue(WalletAuthRepository.verifySecurityCode("4321"))
        // Restores transfer code 8899 and Arabic through the repository, the values other tests
        // type and search for.
        WalletAuthRepository.updateSettings(transferSecurityCode = "8899", preferredLanguage = "ar")
    }

    @Test
    fun notificationsAreListedAndMarkedReadOneOrAll() {
        val name = signedIn()
        compose.onNodeWithContentDescription("الإشعارات").performClick()
        // The notification holding this test's username is its own among those other tests left in
        // the process.
        waitText("عميل UZX ($name)")
        // The mark-read button is searched for by its localized text only inside that
        // notification, so buttons of other notifications are not matched.
        compose.onNode(hasText(AppLocalization.get("mark_read")) and hasAnyAncestor(hasText("عميل UZX ($name)", substring = true))).performClick()
        assertTrue(NotificationRepository.notifications.first { it.body.contains("($name)") }.isRead)
        val listed = NotificationRepository.notifications.size
        // The session's language (Arabic) wins over the language store's default at start.
        compose.onNodeWithText("تعليم الكل كمقروء").performClick()
        // Notifications arriving meanwhile are inserted first; the listed ones are the last.
        assertTrue(NotificationRepository.notifications.takeLast(listed).all { it.isRead })
    }
}
