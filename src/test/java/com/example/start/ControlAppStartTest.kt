/*
 * Drives the control app's Compose sign-in screen under Robolectric and checks which screen or
 * error each kind of account reaches. Each test launches the app through TestEnv inside use, so
 * the scenario closes even when an assertion fails. It then waits for Arabic texts with
 * waitForText, which polls the semantics tree for a substring match and prints the tree before
 * rethrowing a timeout. The developer-options test sets the global setting before TestEnv.start
 * and the launch, then clears it and presses the recheck button.
 */
package com.example.start

import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.AgentManagementRepository
import com.example.MainActivity
import com.example.TestEnv
import com.example.TestEnv.signIn
import com.example.data.repository.WalletAuthRepository
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControlAppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) = try {
        compose.waitUntil(10_000) { compose.onAllNodesWithTextCount(text) > 0 }
    } catch (e: Throwable) {
        println(compose.onRoot().printToString()); throw e
    }

    /**
     * Matching by substring lets a wanted phrase sit inside a longer label or error message; the
     * count is zero until the text is composed.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().size

    @Test
    fun adminSignsInToTheShellAndLogsOut() {
        TestEnv.launchControlApp().use {
            compose.onNodeWithText("تسجيل الدخول").assertExists()
            compose.signIn("superadmin", "CHANGE_ME_ADMIN_PASSWORD")
            // The admin lands on agent management. Logout then needs the menu opened and its entry
            // scrolled into view before the click.
            waitForText("إدارة الوكلاء")
            compose.onNodeWithContentDescription("القائمة").performClick()
            compose.onNodeWithText("تسجيل الخروج").performScrollTo().performClick()
            waitForText("تسجيل الدخول")
        }
    }

    @Test
    fun agentSignInLeavesTheLoginScreenForTheAgentPanel() {
        // The agent exists before the app starts. The sign-in below uses 12345 and expects the
        // agent's username on screen with the username field gone.
        AgentManagementRepository.addNewAgent("agent_panel", "وكيل اللوحة", "", 1000.0, "", null, assignedWorkWalletIds = emptyList())
        TestEnv.launchControlApp().use {
            compose.signIn("agent_panel", "12345")
            waitForText("agent_panel")
            compose.onNodeWithText("اسم المستخدم").assertDoesNotExist()
        }
    }

    @Test
    fun walletOnlyAccountAndWrongPasswordShowTheirErrors() {
        TestEnv.launchControlApp().use {
            // The account is registered after launch but before sign-in. The control app must
            // refuse it with the wallet-only message, not the wrong-password one.
            WalletAuthRepository.registerNewWalletUser("wallet_only", "secret1", "w@o.io", "Wallet Only")
            compose.signIn("wallet_only", "secret1")
            waitForText("هذا الحساب مخصص لتطبيق المحفظة فقط")
        }
        // A second launch starts from a fresh login screen, so the first error text cannot satisfy
        // the next wait.
        TestEnv.launchControlApp().use {
            compose.signIn("superadmin", "not-the-password")
            waitForText("اسم المستخدم أو كلمة المرور غير صحيحة")
        }
    }

    @Test
    fun developerOptionsBlockTheAppUntilTheyAreOff() {
        val resolver = ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver
        // The flag is written before TestEnv.start and the launch, so the very first screen shows
        // the developer-options block.
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        TestEnv.start()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("خيارات المطور")
            // The setting is cleared before the recheck press, and the block must then be gone
            // with no further wait.
            Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
            // The button is found by the text AppLocalization gives for security_recheck in the
            // current language, not by a fixed string.
            compose.onNodeWithText(com.example.localization.AppLocalization.get("security_recheck")).performClick()
            compose.onNodeWithText("خيارات المطور", substring = true).assertDoesNotExist()
        }
    }
}
