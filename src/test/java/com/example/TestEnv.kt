/*
 * Shared set-up for Robolectric tests. It starts the stub servers once, points AppNetworkConfig at
 * them and keeps Compose snapshot writes flowing through the main looper. It also offers helpers
 * to reset the database, poll conditions, launch the control app and drive its login. start() must
 * run before a screen is launched; launchControlAppIntent calls it itself.
 */
package com.example

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.WalletDatabase
import com.example.data.repository.AppNetworkConfig
import com.example.stubs.StubServers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The local stand-ins, started once per test class loader, with the app pointed at them. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
object TestEnv {
    /**
     * Because this is lazy, the servers start on the first start() call and every later test in
     * this class loader reuses them.
     */
    val stubs: StubServers by lazy { StubServers.start() }

    // Compose applies writes made outside composition on its main-thread dispatcher, which stays
    // stopped for the rest of the process once an earlier test ends with its message pending; the
    // compose rule then never sees the app idle. Apply those writes from a plain main handler too.
    private val applyGlobalWrites by lazy {
        val handler = Handler(Looper.getMainLooper())
        // Every global state write posts one apply onto the main looper, and Robolectric runs it
        // whenever that looper is idled.
        Snapshot.registerGlobalWriteObserver { handler.post { Snapshot.sendApplyNotifications() } }
    }

    fun start(): StubServers {
        // Reading the lazy value registers the observer on the first call only.
        applyGlobalWrites
        // Flushes writes that were made before the observer existed.
        Snapshot.sendApplyNotifications()
        // The config is applied again on every start, so it overwrites whatever config was set
        // before.
        return stubs.also { AppNetworkConfig.updateConfig(it.domainConfig()) }
    }

    /** Drops the process-wide database instance, so the next getDatabase opens this test's own file. */
    fun resetDatabase() {
        // Reflection clears the static field named instance; if that field is renamed, this throws
        // NoSuchFieldException.
        WalletDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Polls until the condition holds or the timeout passes. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            Thread.sleep(50)
        }
        // One last check runs after the deadline, so a condition that became true during the final
        // 50 ms sleep still returns true; a timeout returns false rather than throwing.
        return condition()
    }

    /**
     * Starts the control app as its launcher icon does: ControlPanelLauncherActivity hands on to
     * MainActivity, which is then started with the intent it sent.
     */
    fun launchControlApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(launchControlAppIntent())

    /** The intent ControlPanelLauncherActivity starts MainActivity with. */
    fun launchControlAppIntent(): Intent {
        start()
        // Creating the launcher activity runs its onCreate, and Robolectric records the activity
        // it starts instead of showing it.
        Robolectric.buildActivity(ControlPanelLauncherActivity::class.java).create()
        val next: Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        // Fails the test if the launcher started anything other than MainActivity.
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return next
    }

    /** Types the credentials into SmartLoginScreen and presses its button. */
    fun ComposeTestRule.signIn(username: String, password: String) {
        // Fields are matched by their label text plus a set-text action, so a plain text node with
        // the same words is not picked.
        onNode(hasSetTextAction() and hasText("اسم المستخدم")).performTextInput(username)
        onNode(hasSetTextAction() and hasText("كلمة المرور")).performTextInput(password)
        onNodeWithText("تسجيل الدخول").performClick()
    }

    /** Signs the super admin in and opens the section with this title from the admin shell's drawer. */
    fun ComposeTestRule.openAdminSection(title: String) {
        // Waits up to 15 s for text that only the admin shell shows before opening its drawer.
        signIn("superadmin", "CHANGE_ME_ADMIN_PASSWORD")
        waitUntil(15_000) { onAllNodes(hasText("إدارة الوكلاء", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("القائمة").performClick()
        // hasClickAction skips non-clickable nodes with the same title, and the semantics OnClick
        // works without a touch hit test.
        onNode(hasText(title) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Runs a suspending call off the main thread while the test thread keeps the main looper
     * going, since the deposit code switches to Dispatchers.Main to credit the agent.
     */
    fun <T> io(block: suspend () -> T): T {
        val result = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.IO) { block() }
        // The main looper does not run by itself under Robolectric, so it is idled here to let the
        // block's Main work run; without this the loop would never finish.
        while (!result.isCompleted) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Returns the block's value, or rethrows its exception if it failed.
        return result.getCompleted()
    }
}
