/*
 * Exercises the app's singleton repositories and the backend client without any UI. Before each
 * test, setUp restarts the test environment and loads the credential store. Tests that point
 * AppNetworkConfig elsewhere call TestEnv.start again at the end to return to the running servers.
 * Sign-in, the agent registry, the agency balance, the address pool and backend calls are checked
 * through their public results and through what the test servers record.
 */
package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.AgentAccountRepository
import com.example.AgentManagementRepository
import com.example.AgentOperationLogRepository
import com.example.AgentWalletRepository
import com.example.NotificationRepository
import com.example.TestEnv
import com.example.UserRole
import com.example.data.remote.CentralBackendApi
import com.example.data.repository.AccountCredentialsRepository
import com.example.data.repository.SystemWalletRepository
import com.example.data.repository.WalletAddressPoolRepository
import com.example.deposit.TronAddressValidator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRepositoriesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestEnv.start()
        // Loads accounts from storage for the context; the restart check below calls it again.
        AccountCredentialsRepository.init(context)
    }

    @Test
    fun authenticateResolvesAdminsAgentsLocksAndTheBackend(): Unit = runBlocking {
        // The user name is trimmed and compared without case, so " SuperAdmin " signs in as
        // superadmin.
        assertEquals(UserRole.SUPER_ADMIN to "superadmin", AccountCredentialsRepository.authenticate(" SuperAdmin ", "CHANGE_ME_ADMIN_PASSWORD"))

        AgentManagementRepository.addNewAgent("agent_auth", "وكيل الدخول", "دبي", 1000.0, "", null, assignedWorkWalletIds = emptyList())
        // A new agent's account uses 12345 until the password is changed.
        assertEquals(UserRole.AGENT to "agent_auth", AccountCredentialsRepository.authenticate("agent_auth", "12345"))
        // Only the exact user name counts: a wrong password fails, and so does a word from the
        // agent's display name.
        assertNull(AccountCredentialsRepository.authenticate("agent_auth", "wrong"))
        // Part of an agent's name is no sign-in name.
        assertNull(AccountCredentialsRepository.authenticate("الدخول", "12345"))

        // A locked account is refused even with the right password. After the password change
        // below, the new password signs it in.
        AccountCredentialsRepository.toggleAccountLock("agent_auth")
        assertNull(AccountCredentialsRepository.authenticate("agent_auth", "12345"))
        AccountCredentialsRepository.updatePassword("agent_auth", "new-pass")
        assertEquals(UserRole.AGENT to "agent_auth", AccountCredentialsRepository.authenticate("agent_auth", "new-pass"))

        // Unknown here, known to the central backend: the backend's role is taken and cached.
        CentralBackendApi.syncCredentials("remote_chief", "remote-pass", "super_admin")
        // syncCredentials places the account on the backend only; authenticate accepts it there
        // and then keeps it locally with the backend's role.
        assertEquals(UserRole.SUPER_ADMIN to "remote_chief", AccountCredentialsRepository.authenticate("remote_chief", "remote-pass"))
        assertTrue(AccountCredentialsRepository.getAccounts().any { it.username == "remote_chief" && it.role == UserRole.SUPER_ADMIN })
        // A name that only extends a known one is refused.
        assertNull(AccountCredentialsRepository.authenticate("remote_chief_x", "remote-pass"))

        // A core account's changed password survives a restart.
        AccountCredentialsRepository.updatePassword("admin", "admin-pass")
        // Clearing the list and calling init again acts as a restart, and the changed admin
        // password comes back from storage.
        AccountCredentialsRepository.accounts.clear()
        AccountCredentialsRepository.init(context)
        assertEquals("admin-pass", AccountCredentialsRepository.getAccounts().first { it.username == "admin" }.passwordPlain)
    }

    @Test
    fun addNewAgentRegistersItsWalletAccountAddressAndLogs() {
        val agent = AgentManagementRepository.addNewAgent(
            id = "agent_new", name = "وكيل جديد", location = "", targetCapital = 100.0,
            depositWalletName = "", depositWalletAddress = null, assignedWorkWalletIds = emptyList(),
            initialDepositAmount = 250.0, trafficSpeedPerMinute = 500, maxConcurrentOrders = 0
        )
        // addNewAgent adjusts its inputs: target capital 100 becomes 500, speed 500 becomes 120,
        // and 0 concurrent orders becomes 1. The 250 initial deposit switches traffic on. With no
        // wallets given, two default work wallets are assigned.
        assertEquals(500.0, agent.assignedTargetCapital, 0.0)
        assertEquals(120, agent.trafficSpeedPerMinute)
        assertEquals(1, agent.maxConcurrentOrders)
        assertTrue(agent.isTrafficActive)
        assertEquals(listOf("primary_wallet", "wallet_liquidity_node"), agent.assignedWorkWalletIds)
        // With no deposit address given, one is taken from the pool; it passes
        // TronAddressValidator and is reserved for the agent.
        assertTrue(TronAddressValidator.validate(agent.assignedDepositAddress).isValid)
        assertTrue(WalletAddressPoolRepository.getEntries().any { it.address == agent.assignedDepositAddress && it.reservedForAgentId == "agent_new" })

        // The agent's wallet id is w_ plus the agent id, and it uses the same address.
        assertEquals(agent.assignedDepositAddress, AgentWalletRepository.wallets.first { it.id == "w_agent_new" }.address)
        val account = AccountCredentialsRepository.getAccounts().first { it.username == "agent_new" }
        assertEquals(UserRole.AGENT, account.role)
        assertEquals("12345", account.passwordPlain)
        // The initial deposit lands in a system wallet at that address, owned by the agent role.
        val wallet = SystemWalletRepository.wallets.value.first { it.address == agent.assignedDepositAddress }
        assertEquals(250.0, wallet.balanceUsd, 0.0)
        assertEquals(UserRole.AGENT, wallet.ownerRole)
        // The newest notification comes first in the list, and it names the agent.
        assertTrue(NotificationRepository.notifications.first().title.contains("وكيل جديد"))
        assertEquals("ADD_AGENT", AgentOperationLogRepository.search("agent_new", "").last().action)
    }

    @Test
    fun agencyBalanceFollowsDepositsWithdrawalsAndThresholds() {
        // Starts from an empty account state holding 700 against a target of 1000.
        AgentAccountRepository.clearAll()
        AgentAccountRepository.agencyBalanceDollars = 700.0
        assertFalse(AgentAccountRepository.isBelowWarningThreshold(1000.0))
        // A deposit takes its amount from the agency balance: 700 − 250 = 450. That is below both
        // thresholds for a 1000 target, while 700 was not below the warning one.
        AgentAccountRepository.onDepositCompleted(amount = 250.0, commission = 3.75, orderId = "ORD-1")
        assertEquals(450.0, AgentAccountRepository.agencyBalanceDollars, 1e-9)
        assertTrue(AgentAccountRepository.isBelowWarningThreshold(1000.0))
        assertTrue(AgentAccountRepository.isBelowSuspensionThreshold(1000.0))
        // 900 is more than the 450 left, and the balance stops at 0 instead of going negative.
        AgentAccountRepository.onDepositCompleted(amount = 900.0, commission = 13.5, orderId = "ORD-2")
        assertEquals(0.0, AgentAccountRepository.agencyBalanceDollars, 0.0)
        // A withdrawal adds its amount: 0 + 600 = 600.
        AgentAccountRepository.onWithdrawalCompleted(amount = 600.0, commission = 9.0, orderId = "ORD-3")
        assertEquals(600.0, AgentAccountRepository.agencyBalanceDollars, 1e-9)
        // Commissions add up across all three orders, 3.75 + 13.5 + 9 = 26.25, and the history
        // lists the newest order first.
        assertEquals(26.25, AgentAccountRepository.earnedCommissionsDollars, 1e-9)
        assertEquals(listOf("ORD-3", "ORD-2", "ORD-1"), AgentAccountRepository.commissionHistory.map { it.orderId })
        // A target of zero gives 100 percent.
        assertEquals(100.0, AgentAccountRepository.getBalancePercentage(0.0), 0.0)
    }

    @Test
    fun addressPoolReservesBindsAndPersists() {
        // The pool is loaded from preferences before any address is reserved.
        WalletAddressPoolRepository.init(context)
        val first = WalletAddressPoolRepository.reserveAddress("pool_user")
        assertTrue(TronAddressValidator.validate(first).isValid)
        // Reserving again with the name in another case returns the same address, so user names
        // are compared without case.
        assertEquals(first, WalletAddressPoolRepository.reserveAddress("POOL_USER"))
        // An address in preferredAvoidAddresses is not handed out, so the second user gets a
        // different one.
        val other = WalletAddressPoolRepository.reserveAddress("pool_other", preferredAvoidAddresses = setOf(first))
        assertNotEquals(first, other)

        val moved = TronAddressValidator.generateValidSampleAddress()
        // Binding a user to another address releases the one it held.
        WalletAddressPoolRepository.bindAddress("pool_user", moved)
        assertEquals(moved, WalletAddressPoolRepository.getReservedAddress("pool_user"))
        assertNull(WalletAddressPoolRepository.getEntries().first { it.address == first }.reservedForUsername)

        // A new process reads the pool back from its preferences.
        listOf("prefs").forEach {
            // Reflection sets the private prefs field to null, so the next init reads the pool
            // back as a new process would.
            WalletAddressPoolRepository::class.java.getDeclaredField(it).apply { isAccessible = true }.set(WalletAddressPoolRepository, null)
        }
        WalletAddressPoolRepository.init(context)
        assertEquals(moved, WalletAddressPoolRepository.getReservedAddress("pool_user"))
        assertEquals(other, WalletAddressPoolRepository.getReservedAddress("pool_other"))
    }

    @Test
    fun backendClientTalksToTheStandInAndStaysSilentOffline(): Unit = runBlocking {
        val stubs = TestEnv.start()
        CentralBackendApi.syncCredentials("client_user", "pw-1", "agent")
        // The backend server stores the password and role it received.
        assertEquals("pw-1" to "agent", stubs.backend.credentials("client_user"))
        assertEquals(true to "agent", CentralBackendApi.verifyCredentials("client_user", "pw-1"))
        // A wrong password gives false and no role.
        assertEquals(false to null, CentralBackendApi.verifyCredentials("client_user", "pw-2"))

        // The registration is checked through the balance the server records for the user.
        CentralBackendApi.registerWalletOnServer("client_user", "c@x.io", "Client", "TAddr", 300.0, "TRC-20")
        assertEquals(300.0, stubs.backend.walletBalance("client_user")!!, 0.0)
        CentralBackendApi.registerPushDeviceOnServer("u1", "client_user", "ANDROID", "NONE")
        assertTrue(stubs.backend.pushDevices.any { it.topic == "client_user" && it.platform == "ANDROID" })
        CentralBackendApi.logoutSession("client_user")
        assertTrue("client_user" in stubs.backend.logouts)

        // Port 1 on localhost is unreachable. Verification then gives false with no role, and the
        // balance fetch gives null, without throwing.
        com.example.data.repository.AppNetworkConfig.updateConfig(stubs.domainConfig().copy(apiBaseUrl = "http://127.0.0.1:1/api"))
        assertEquals(false to null, CentralBackendApi.verifyCredentials("client_user", "pw-1"))
        assertNull(CentralBackendApi.fetchWalletBalance(null))
        // Puts the network config back for later tests.
        TestEnv.start()
    }
}
