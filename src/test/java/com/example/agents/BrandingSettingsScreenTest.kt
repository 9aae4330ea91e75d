/*
 * Changes the app branding through the control app's branding section and checks the result in
 * AppBrandingRepository, in shared preferences and on the login screen. inBranding launches the
 * app, reaches the section with openAdminSection and runs the test body inside that launch, so the
 * activity is closed once the body ends.
 */
package com.example.agents

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.AppBranding
import com.example.AppBrandingRepository
import com.example.TestEnv
import com.example.TestEnv.openAdminSection
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandingSettingsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The menu button appears only on the signed-in screen, so it is awaited before the click.
     */
    private fun openMenu() {
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("القائمة")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("القائمة").performClick()
    }

    /** Starts the control app, signs in as superadmin and opens the branding section from the drawer. */
    private fun inBranding(block: () -> Unit) = TestEnv.launchControlApp().use {
        compose.openAdminSection("الهوية والعلامة التجارية")
        block()
    }

    @Test
    fun savedNamesAndIconShowOnTheLoginScreenAndStayStored() = inBranding {
        // Each control is scrolled into view before use, since it may lie outside the visible part
        // of the section.
        compose.onNode(hasSetTextAction() and hasText("اسم تطبيق التحكم")).performScrollTo().performTextReplacement("مركز الاختبار")
        // Clicking this icon option by its label selects the control app's icon; the test expects
        // its id to be RADAR_EMERALD.
        compose.onNode(hasText("رادار العمليات الميداني") and hasClickAction()).performScrollTo().performClick()
        compose.onNode(hasText("حفظ الهوية") and hasClickAction()).performScrollTo().performClick()
        waitFor("تم حفظ الهوية")
        assertEquals("RADAR_EMERALD", AppBrandingRepository.getActiveControlIcon().id)
        // The name is read back from the branding preferences file under its key, which shows that
        // saving writes it to storage and not only to memory.
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app_branding_preferences", Context.MODE_PRIVATE)
        assertEquals("مركز الاختبار", prefs.getString("key_control_app_name", null))
        openMenu()
        // Signing out returns to the login screen, which is awaited by its username field.
        compose.onNode(hasText("تسجيل الخروج") and hasClickAction()).performScrollTo().performClick()
        waitFor("اسم المستخدم")
        // The saved control app name appears on the login screen.
        compose.onNode(hasText("مركز الاختبار")).assertExists()
    }

    @Test
    fun presetReplacesTheBrandingAndResetRestoresTheDefaults() = inBranding {
        // Index 1 picks the second apply button and so the second preset; the first is skipped.
        compose.onAllNodes(hasText("تطبيق") and hasClickAction())[1].performScrollTo().performClick()
        waitFor("تم تطبيق هوية RedotPay العالمية")
        assertEquals("RedotPay Wallet", AppBrandingRepository.branding.value.walletName)
        assertEquals("REDOTPAY_CRIMSON", AppBrandingRepository.getActiveWalletIcon().id)
        compose.onNode(hasText("استعادة الافتراضي") and hasClickAction()).performScrollTo().performClick()
        waitFor("تمت استعادة الهوية الافتراضية")
        // After the reset the branding equals a default AppBranding, so every field is back to its
        // default.
        assertEquals(AppBranding(), AppBrandingRepository.branding.value)
    }
}
