/*
 * Checks that push messages published for a signed-in agent become Android notifications on the
 * right channel and entries in NotificationRepository. signedInAgent adds an agent, signs it in
 * through the control app and waits until the push relay sees a subscriber on the agent's topic.
 * publish sends through RealtimePushNotificationManager.dispatchPushNotification, and
 * awaitNotification polls the Robolectric notification manager by title.
 */
package com.example.chat

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.example.AgentManagementRepository
import com.example.ControlPanelActivity
import com.example.NotificationCategory
import com.example.NotificationRepository
import com.example.RealtimePushNotificationManager
import com.example.RealtimePushNotificationManager.CHANNEL_ADMIN_ALERTS
import com.example.RealtimePushNotificationManager.CHANNEL_DEPOSITS
import com.example.RealtimePushNotificationManager.CHANNEL_ORDER_STATUS
import com.example.RealtimePushNotificationManager.CHANNEL_WITHDRAWALS
import com.example.TestEnv
import com.example.TestEnv.signIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealtimePushTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so the system service is looked up on every use.
     */
    private val manager get() =
        ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java)!!

    /** Signs a new agent in through the control app and waits until its push stream is open. */
    private fun signedInAgent(block: (String) -> Unit) {
        val agent = "push_agent_${System.nanoTime()}"
        // A new agent signs in with 12345, the default password also asserted in
        // CoreRepositoriesTest.
        AgentManagementRepository.addNewAgent(agent, "وكيل الإشعارات", "", 1000.0, "", null, assignedWorkWalletIds = emptyList())
        TestEnv.launchControlApp().use {
            compose.signIn(agent, "12345")
            // With a zero timeout, awaitSubscribers makes a single check; waitUntil repeats that
            // check for up to 15 seconds.
            compose.waitUntil(15_000) { TestEnv.stubs.push.awaitSubscribers(agent, timeoutMs = 0) }
            block(agent)
        }
    }

    /**
     * Publishes through the app's own publish call, with the title also in the Title header; a JSON
     * body carries the title and tags to the stream, since a /raw stream carries only the body.
     */
    private fun publish(topic: String, title: String, vararg tags: String) {
        val body = JSONObject().put("event", "message").put("title", title).put("message", "نص $title").put("tags", JSONArray(tags.toList()))
        RealtimePushNotificationManager.dispatchPushNotification(topic, title, body.toString())
    }

    private fun awaitNotification(title: String): Notification {
        // The failure message names the missing title. posted is called again because the wait
        // returns only a boolean.
        assertTrue("no notification $title", TestEnv.waitUntil(15_000) { posted(title) != null })
        return posted(title)!!
    }

    /**
     * Matches on the notification's title extra, so a title made unique with nanoTime picks this
     * test's notification.
     */
    private fun posted(title: String) =
        shadowOf(manager).allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }

    @Test
    fun aPublishToTheRelayBecomesANotificationOnItsCategoryChannel() = signedInAgent { agent ->
        val title = "إيداع مؤكد ${System.nanoTime()}"
        publish(agent, title, "deposit")
        // The deposit tag routes to the deposits channel, while the stored notification gets the
        // ORDERS category.
        assertEquals(CHANNEL_DEPOSITS, awaitNotification(title).channelId)
        // The Arabic title reaches the relay as the Title header's value.
        assertEquals(title, TestEnv.stubs.push.published.last { it.topic == agent }.title)
        assertEquals(NotificationCategory.ORDERS, NotificationRepository.notifications.toList().first { it.title == title }.category)
        // Signing in registered the agent's device with the backend under its own topic and the
        // AGENT role.
        assertTrue(TestEnv.stubs.backend.pushDevices.any { it.userId == agent && it.topic == agent && it.role == "AGENT" })
    }

    @Test
    fun routingFollowsTheTagsAndPlainLinesGetTheFixedTitle() = signedInAgent { agent ->
        assertTrue(manager.notificationChannels.map { it.id }.containsAll(listOf(CHANNEL_WITHDRAWALS, CHANNEL_DEPOSITS, CHANNEL_ORDER_STATUS, CHANNEL_ADMIN_ALERTS)))
        // All four channels exist before anything is published; the shared id keeps the three
        // titles apart from other runs.
        val id = System.nanoTime()
        publish(agent, "سحب $id", "withdraw")
        // This message goes to the uzx_agent_desk topic and carries the alert tag.
        publish("uzx_agent_desk", "نزاع $id", "alert")
        publish(agent, "حالة $id", "order")
        assertEquals(CHANNEL_WITHDRAWALS, awaitNotification("سحب $id").channelId)
        val alert = awaitNotification("نزاع $id")
        assertEquals(CHANNEL_ADMIN_ALERTS, alert.channelId)
        // Tapping the alert opens ControlPanelActivity.
        assertEquals(ControlPanelActivity::class.java.name, shadowOf(alert.contentIntent).savedIntent.component?.className)
        assertEquals(CHANNEL_ORDER_STATUS, awaitNotification("حالة $id").channelId)

        // A body that is not JSON counts as a plain line. It becomes the notification body, and
        // the title argument is not used.
        RealtimePushNotificationManager.dispatchPushNotification(agent, "ignored", "سطر نصي $id")
        // A copy, since the push thread may add to the list while it is read here.
        assertTrue(TestEnv.waitUntil(15_000) { NotificationRepository.notifications.toList().any { it.body == "سطر نصي $id" } })
        // Plain lines get this fixed title.
        assertEquals("تنبيه شبكة المحافظ", NotificationRepository.notifications.toList().first { it.body == "سطر نصي $id" }.title)
    }
}
