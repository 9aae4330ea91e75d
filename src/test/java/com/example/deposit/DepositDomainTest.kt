/*
 * Exercises DepositRepository directly, without screens: TRON address assignment, payment orders
 * for agents made through AgentManagementRepository, verification against transfers posted to
 * TestEnv.stubs.tronGrid, manual review, cancellation and expiry. Calls go through TestEnv.io.
 * Amounts travel in two units: orders and getAgentBalance use millionths of a USDT (120.0 becomes
 * 120_000_000), while AgentProfile.currentWorkingBalance stays in dollars. Each test gets a reset
 * database and a new repository, but agents live in AgentManagementRepository, so every test uses
 * its own agent ids.
 */
package com.example.deposit

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.AgentManagementRepository
import com.example.TestEnv
import com.example.data.local.WalletDatabase
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DepositDomainTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var repository: DepositRepository

    @Before
    fun setUp() {
        TestEnv.start()
        TestEnv.resetDatabase()
        // The repository is built after the reset, so it sees only this test's rows.
        repository = DepositRepository(context)
    }

    /**
     * Passing null for the address still leaves the agent with an assignedDepositAddress, which
     * payment orders then use. The name is built from the id, which the next test relies on.
     */
    private fun newAgent(id: String) =
        AgentManagementRepository.addNewAgent(id, "وكيل $id", "", 1000.0, "", null, assignedWorkWalletIds = emptyList())

    @Test
    fun addressAssignmentRefusesInvalidAndTakenAddresses() {
        val address = TronAddressValidator.generateValidSampleAddress()
        // A four-character address is refused and a generated one is accepted. A second agent
        // asking for the same address fails with a message naming the holder, and the address
        // stays with dep_a.
        assertTrue(TestEnv.io { repository.assignAddressToAgent("dep_a", "T123") }.isFailure)
        assertTrue(TestEnv.io { repository.assignAddressToAgent("dep_a", address) }.isSuccess)
        val taken = TestEnv.io { repository.assignAddressToAgent("dep_b", address) }
        assertTrue(taken.exceptionOrNull()!!.message!!.contains("dep_a"))
        assertEquals("dep_a", TestEnv.io { repository.getActiveAddressForAgent("dep_a").first() }!!.agentId)
    }

    @Test
    fun paymentOrderTakesTheAddressOfTheAgentWithThatIdAndNoMadeUpOne() {
        // Listed first, "وكيل dep_x12" holds the id dep_x1 in its name.
        val other = newAgent("dep_x12")
        val agent = newAgent("dep_x1")
        // 40.0 is stored as 40_000_000. Confirming that full amount adds exactly 40 to this agent
        // and nothing to dep_x12, whose name contains this agent's id.
        val order = TestEnv.io { repository.createPaymentOrder(agent.id, 40.0) }.getOrThrow()
        assertEquals(agent.assignedDepositAddress, order.depositAddress)
        assertTrue(TestEnv.io { repository.simulateDirectConfirmation(order.id, order.requestedAmount) })
        assertEquals(40.0, AgentManagementRepository.getAgent(agent.id).currentWorkingBalance, 1e-9)
        assertEquals(0.0, AgentManagementRepository.getAgent(other.id).currentWorkingBalance, 0.0)

        // An agent whose only address is not a TRON one gets no order.
        val erc = AgentManagementRepository.addNewAgent("dep_erc", "", "", 1000.0, "", "0x71C8395B2A0168344e13837D97479872eF2090bA", "USDT (ERC-20)", emptyList())
        assertTrue(TestEnv.io { repository.createPaymentOrder(erc.id, 10.0) }.isFailure)
        assertNull(TestEnv.io { repository.getActiveAddressForAgent(erc.id).first() })
    }

    @Test
    fun tronGridListingFollowsEveryPage() {
        val address = TronAddressValidator.generateValidSampleAddress()
        val since = System.currentTimeMillis()
        // Posts 205 transfers to one address, with timestamps one millisecond apart starting at
        // since, so all fall inside the queried window. The exact count shows none are lost or
        // repeated between pages.
        repeat(205) { TestEnv.stubs.tronGrid.addTransfer(address, 1_000_000L, timestamp = since + it) }
        val listed = TestEnv.io { TronGridPaymentProvider().getIncomingTrc20Transfers(address, repository.configuredTokenContract, since) }
        assertEquals(205, listed.getOrThrow().size)
    }

    @Test
    fun verificationMatchesTransfersPostedToTronGridAndCreditsOnce() {
        val agent = newAgent("dep_verify")
        val balanceBefore = AgentManagementRepository.getAgent(agent.id).currentWorkingBalance
        val order = TestEnv.io { repository.createPaymentOrder(agent.id, 120.0) }.getOrThrow()
        assertEquals(120_000_000L, order.requestedAmount)
        assertEquals("WAITING_PAYMENT", order.status)
        // With nothing posted yet, verification reports StillPending.
        assertEquals(BlockchainVerificationResult.StillPending, TestEnv.io { repository.triggerBlockchainVerification(order.id) })

        val tx = TestEnv.stubs.tronGrid.addTransfer(order.depositAddress, 120_000_000L)
        val confirmed = TestEnv.io { repository.triggerBlockchainVerification(order.id) }
        // Confirmed carries the id returned by addTransfer and the amount in millionths.
        assertEquals(BlockchainVerificationResult.Confirmed(tx, 120_000_000L), confirmed)
        assertEquals(120_000_000L, TestEnv.io { repository.getAgentBalance(agent.id).first() })
        // One confirmation moves both ledgers: the deposit balance by 120_000_000 millionths and
        // the agent's working balance by 120 dollars.
        assertEquals(balanceBefore + 120.0, AgentManagementRepository.getAgent(agent.id).currentWorkingBalance, 1e-9)

        // The same transfer is not applied again, and a settled order is not approved again.
        TestEnv.io { repository.reconcilePendingDeposits() }
        assertFalse(TestEnv.io { repository.resolveManualReview(order.id, "superadmin", "APPROVE", 120_000_000L, "again") })
        assertEquals(balanceBefore + 120.0, AgentManagementRepository.getAgent(agent.id).currentWorkingBalance, 1e-9)

        val partialOrder = TestEnv.io { repository.createPaymentOrder(agent.id, 50.0) }.getOrThrow()
        TestEnv.stubs.tronGrid.addTransfer(partialOrder.depositAddress, 20_000_000L)
        val partial = TestEnv.io { repository.triggerBlockchainVerification(partialOrder.id) }
        assertTrue(partial is BlockchainVerificationResult.PartiallyPaid)
        // 20_000_000 of the 50_000_000 requested yields PartiallyPaid with the received amount,
        // not a confirmation.
        assertEquals(20_000_000L, (partial as BlockchainVerificationResult.PartiallyPaid).amountReceived)
    }

    @Test
    fun cancelAndManualReviewSettleOrders() {
        val agent = newAgent("dep_review")
        val cancelled = TestEnv.io { repository.createPaymentOrder(agent.id, 10.0) }.getOrThrow()
        assertTrue(TestEnv.io { repository.cancelOrder(cancelled.id) })
        // A second cancel returns false, and a zero amount is refused before any order exists.
        assertFalse(TestEnv.io { repository.cancelOrder(cancelled.id) })
        assertTrue(TestEnv.io { repository.createPaymentOrder(agent.id, 0.0) }.isFailure)

        val approved = TestEnv.io { repository.createPaymentOrder(agent.id, 30.0) }.getOrThrow()
        assertTrue(TestEnv.io { repository.resolveManualReview(approved.id, "superadmin", "APPROVE", 30_000_000L, "paid in cash") })
        val rejected = TestEnv.io { repository.createPaymentOrder(agent.id, 40.0) }.getOrThrow()
        assertTrue(TestEnv.io { repository.resolveManualReview(rejected.id, "superadmin", "REJECT", 0L, "no transfer") })

        // An order under verification that is never paid can be cancelled, and it expires.
        val verifying = TestEnv.io { repository.createPaymentOrder(agent.id, 15.0) }.getOrThrow()
        // No transfer is posted, so this check leaves the order unpaid and still open to
        // cancellation.
        TestEnv.io { repository.triggerBlockchainVerification(verifying.id) }
        assertTrue(TestEnv.io { repository.cancelOrder(verifying.id) })
        val stale = TestEnv.io { repository.createPaymentOrder(agent.id, 16.0) }.getOrThrow()
        TestEnv.io { repository.triggerBlockchainVerification(stale.id) }
        val dao = WalletDatabase.getDatabase(context).depositDao()
        // Setting expiresAt to 0 puts the deadline in the past, so the reconcile that follows
        // expires the order instead of waiting.
        TestEnv.io { dao.updatePaymentOrder(dao.getOrderById(stale.id)!!.copy(expiresAt = 0L)) }
        TestEnv.io { repository.reconcilePendingDeposits() }

        val orders = TestEnv.io { repository.getOrdersForAgent(agent.id).first() }.associateBy { it.id }
        assertEquals("REJECTED", orders.getValue(verifying.id).status)
        assertEquals("EXPIRED", orders.getValue(stale.id).status)
        // A cancelled order reads back as REJECTED, the same status as the one cancelled while
        // verifying.
        assertEquals("REJECTED", orders.getValue(cancelled.id).status)
        assertEquals("CONFIRMED", orders.getValue(approved.id).status)
        assertEquals("no transfer", orders.getValue(rejected.id).failureReason)
        // Only the approved 30 reaches the balance, as 30 × 1,000,000 = 30_000_000. Rejected,
        // cancelled and expired orders add nothing.
        assertEquals(30_000_000L, TestEnv.io { repository.getAgentBalance(agent.id).first() })
        assertTrue(TestEnv.io { repository.getRecentAuditLogs().first() }.any { it.action == "RESOLVE_MANUAL_REVIEW" && it.actor == "superadmin" })
    }
}
