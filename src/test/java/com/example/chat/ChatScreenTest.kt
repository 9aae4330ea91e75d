/*
 * Tests the chat screen through two entry paths. One is the control app's drawer as the admin; the
 * other is ChatScreen set directly on MainActivity for an agent or the admin. Sent text carries
 * System.nanoTime, so lookups in the shared ChatRepository hit only this run's message. Automatic
 * replies are posted to the main looper, so awaitMain keeps that looper running while it polls the
 * repository. Failing replies are produced by pointing AppNetworkConfig at another base URL, and
 * TestEnv.start restores it.
 */
package com.example.chat

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.ChatRepository
import com.example.ChatScreen
import com.example.MainActivity
import com.example.NotificationRepository
import com.example.TestEnv
import com.example.TestEnv.openAdminSection
import com.example.UserRole
import com.example.data.repository.AppNetworkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Every test in this class runs on a 900 by 900 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h900dp")
class ChatScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Uses the same polling as the other screen tests, but with a 15-second default because
     * replies travel over the network.
     */
    private fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 15_000) =
        waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Signs the admin in through the control app and opens the chat section of the drawer. */
    private fun openAdminChat(block: () -> Unit) = TestEnv.launchControlApp().use {
        // The operations room's title is awaited before the body runs, so the message field
        // belongs to that group.
        compose.openAdminSection("غرفة العمليات (الدردشة)")
        compose.waitForText("غرفة العمليات المركزية")
        block()
    }

    private fun send(text: String) {
        // The input is found by its placeholder text and the send button by its content
        // description. performTextInput appends to whatever is already typed.
        compose.onNode(hasSetTextAction() and hasText("اكتب رسالة")).performTextInput(text)
        compose.onNodeWithContentDescription("إرسال").performClick()
    }

    /** Keeps the main looper running (the replies are posted on Dispatchers.Main) until [condition] holds. */
    private fun awaitMain(condition: () -> Boolean): Boolean {
        // The wait lasts up to twenty seconds. Each round runs the main looper's pending tasks,
        // then sleeps 20 ms so background work can post new ones. The condition is checked once
        // more after the loop, so a late success still counts.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return condition()
    }

    @Test
    fun adminSendsAMessageSeesItAndPinsIt() = openAdminChat {
        val text = "مطابقة الطلب ${System.nanoTime()}"
        send(text)
        compose.waitForText(text)
        // The pin button sharing a parent with this message's text is chosen, which picks the
        // right message when several are shown.
        compose.onNode(hasText("تثبيت") and hasAnySibling(hasText(text))).performClick()
        compose.waitForText("📌 رسالة مثبتة")
        // single fails if the text was stored twice. The message must be pinned and must belong to
        // the operations group.
        assertTrue(ChatRepository.messages.single { it.text == text }.let { it.isPinned && it.groupId == "operations" })
    }

    @Test
    fun theAutomaticReplyArrivesFromTheStandIn() = openAdminChat {
        val text = "هل وصل الإيداع ${System.nanoTime()}"
        send(text)
        // The reply quotes the sent message. The recorded request carries the group's name and
        // short code as its context.
        compose.waitForText("received: \"$text\"", 20_000)
        assertEquals("Group channel: غرفة العمليات المركزية (OPS)", TestEnv.stubs.aiChat.requests.last { it.message == text }.context)
    }

    @Test
    fun anAgentSeesItsOwnGroupsWhileTheAdminSeesAllAndMayRemoveTheAgentChannel() {
        // This test sets content itself instead of going through launchControlApp, so it starts
        // the test environment first.
        TestEnv.start()
        val agent = "chat_agent_${System.nanoTime()}"
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { ChatScreen(agent, UserRole.AGENT) } }
            // Opening the chat as an agent gives it a direct channel named after it. The notifs
            // tab is shown to the agent and the treasury tab is not.
            compose.waitForText("قناة مباشرة - $agent")
            compose.onNodeWithTag("chat_group_tab_notifs").assertExists()
            compose.onNodeWithTag("chat_group_tab_treasury").assertDoesNotExist()
            compose.onNodeWithText("تم إنشاء المجموعة بواسطة superadmin").assertExists()
            // The notifications group is read-only.
            compose.onNodeWithTag("chat_group_tab_notifs").performClick()
            // While the notifications group is open, the message field is absent.
            compose.onNode(hasSetTextAction() and hasText("اكتب رسالة")).assertDoesNotExist()

            // Opening the agent's chat created exactly one managed group for it, which the admin
            // then opens by id.
            val channel = ChatRepository.managedGroupsForAgent(agent).single()
            scenario.onActivity { it.setContent { ChatScreen("superadmin", UserRole.SUPER_ADMIN, channel.id) } }
            compose.waitForText("مجموعة تشغيل خاصة بالوكيل $agent")
            compose.onNodeWithTag("chat_group_tab_treasury").assertExists()
            // A search stays in the group unless it is global; global hits carry their group's tag.
            compose.onNode(hasSetTextAction() and hasText("بحث في الرسائل")).performTextInput("Chainalysis")
            // The matching message lives in another group, so the in-group search finds nothing
            // until it is widened to all groups.
            compose.onNodeWithText("AML Sentinel Engine", substring = true).assertDoesNotExist()
            compose.onNodeWithText("كل المجموعات").performClick()
            compose.waitForText("AML Sentinel Engine")
            compose.onNodeWithText("RISK").assertExists()
            // Deleting the channel removes the group from the repository, and the screen moves on
            // to another group whose description is awaited.
            compose.onNodeWithContentDescription("حذف القناة").performClick()
            compose.waitForText("تنسيق ومطابقة عمليات الإيداع")
            assertNull(ChatRepository.getGroup(channel.id))
        }
    }

    @Test
    fun anAgentWhoseIdStartsAnotherAgentsIdGetsItsOwnMemberChannelAndGroups() {
        val agent = "chat_agent_${System.nanoTime()}"
        // The other agent's id extends this one's. The two channels must still stay apart:
        // different ids, membership under this agent's own member id, and the longer id's channel
        // absent from this agent's groups.
        val otherChannel = ChatRepository.ensurePrimaryGroupForAgent("${agent}_b")
        val channel = ChatRepository.ensurePrimaryGroupForAgent(agent)
        try {
            assertNotEquals(otherChannel.id, channel.id)
            assertTrue("mem_agent_$agent" in channel.memberIds)
            assertFalse(otherChannel in ChatRepository.groupsForUser(agent, UserRole.AGENT))
        } finally {
            // Both groups are removed afterwards because ChatRepository is shared with later
            // tests.
            listOf(otherChannel, channel).forEach { ChatRepository.removeManagedGroup(it.id) }
        }
    }

    @Test
    fun blankTextGroupsWithoutSentinelAndFailingRepliesFollowTheirRules() {
        val stubs = TestEnv.start()
        val before = ChatRepository.messages.size
        // Text made only of spaces is dropped without adding a message.
        ChatRepository.sendMessage("superadmin", "SUPER_ADMIN", "   ", groupId = "operations")
        assertEquals(before, ChatRepository.messages.size)

        // Urgent messages raise a security notification that opens the chat.
        val urgent = "عاجل ${System.nanoTime()}"
        // The urgent message also raises a notification whose action opens the chat. Treasury has
        // no Sentinel member, so at the end of the test this message must still be the group's
        // last.
        ChatRepository.sendMessage("superadmin", "SUPER_ADMIN", urgent, isUrgent = true, groupId = "treasury")
        assertEquals("فتح الدردشة", NotificationRepository.notifications.first { urgent in it.body }.actionText)

        // Each base URL is paired with the fallback reply expected for it. The first is a path the
        // server answers with a non-200 status; the second is a port nothing listens on.
        val fallbacks = mapOf(
            "${stubs.baseUrl}/none" to "تم استلام الاستفسار بنجاح", // not 200
            "http://127.0.0.1:1/api" to "تم استلام رسالتك وتسجيلها بنجاح" // unreachable
        )
        try {
            fallbacks.forEach { (base, reply) ->
                AppNetworkConfig.updateConfig(stubs.domainConfig().copy(apiBaseUrl = base))
                ChatRepository.sendMessage("superadmin", "SUPER_ADMIN", "سؤال ${System.nanoTime()}", groupId = "compliance")
                // The last stored message must be the compliance group's fallback reply. awaitMain
                // returns false on timeout, which fails the assertion.
                assertTrue(awaitMain { ChatRepository.messages.last().let { it.groupId == "compliance" && reply in it.text } })
            }
        } finally {
            // Restores the network config to the running servers, whatever the loop's outcome.
            TestEnv.start()
        }
        // Treasury has no Sentinel member: seconds later, no reply has followed the urgent message.
        assertEquals(urgent, ChatRepository.messages.last { it.groupId == "treasury" }.text)
    }
}
