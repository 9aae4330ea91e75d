/*
 * Tests the wallet data layer in a Robolectric Android context. One test drives WalletRepository
 * over the Room DAO through first-run seeding, USDT and BTC sends and a BTC deposit. The other
 * drives the static auth and account repositories through registration, sign-out and a reload from
 * storage. Both tests start with TestEnv.start and then resetDatabase. The auth objects are
 * process-wide, so the reload step clears AccountCredentialsRepository.accounts by hand before
 * calling init again.
 */
package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.TestEnv
import com.example.UserRole
import com.example.data.local.WalletDatabase
import com.example.data.repository.AccountCredentialsRepository
import com.example.data.repository.SystemWalletRepository
import com.example.data.repository.WalletAuthRepository
import com.example.data.repository.WalletRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletDataTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestEnv.start()
        // The first test reads its numbers as a first run, so no wallet rows may survive from an
        // earlier test.
        TestEnv.resetDatabase()
    }

    @Test
    fun firstRunSeedsTheWalletAndSendsAndDepositsMoveBalanceAndAssetAtTheAssetsPrice(): Unit = runBlocking {
        val dao = WalletDatabase.getDatabase(context).walletDao()
        val repository = WalletRepository(dao)
        repository.ensureInitialized()
        assertEquals(142650.80, dao.getWalletBalanceOnce()!!.totalBalanceUsd, 1e-6)
        assertEquals(listOf("USDT", "BTC", "ETH", "TRX"), repository.assets.first().map { it.symbol })
        assertEquals(4, dao.getTransactionCount())

        assertTrue(repository.sendTokens("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", 400.0))
        // A 400 send with no symbol comes out of USDT: the total drops from 142650.80 to
        // 142250.80, and USDT ends at 125000, so it held 125400 before.
        assertEquals(142250.80, dao.getWalletBalanceOnce()!!.totalBalanceUsd, 1e-6)
        assertEquals(125000.0, dao.getAsset("USDT")!!.amountNumeric, 1e-6)
        val sent = repository.transactions.first().first()
        assertEquals("PENDING", sent.status)
        assertEquals(400.0, sent.amountNumeric, 0.0)
        assertFalse(sent.isIncoming)

        // A send larger than the holdings returns false and writes no transaction, so the count
        // stays at the four seeded plus the one sent above.
        assertFalse(repository.sendTokens("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", 1_000_000.0))
        assertEquals(5, dao.getTransactionCount())

        // BTC moves at its price (USD value over amount), and no more than the BTC held goes out.
        assertFalse(repository.sendTokens("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", 1.0, "BTC"))
        assertTrue(repository.sendTokens("TQ1w2e3r4t5y6u7i8o9p0aSdFgHjKlZxCv", 0.1, "BTC"))
        // BTC's price is valueUsd / amount = 15200 / 0.245. Sending 0.1 takes 15200 × 0.1 / 0.245
        // ≈ 6204.08 off the total and leaves 0.145 BTC worth about 8995.92. The 1.0 send was
        // refused because only 0.245 was held.
        assertEquals(142250.80 - 15200.0 * 0.1 / 0.245, dao.getWalletBalanceOnce()!!.totalBalanceUsd, 1e-6)
        assertEquals(15200.0 * 0.145 / 0.245, dao.getAsset("BTC")!!.valueUsd, 1e-6)
        repository.receiveNetworkDepositTokens(0.1, "BTC")
        // The deposit is polled for rather than read at once. Once BTC is back above 0.2 (0.145 +
        // 0.1 = 0.245), its value returns to 15200 and the total to 142250.80.
        assertTrue(TestEnv.waitUntil(20_000) { runBlocking { dao.getAsset("BTC")!!.amountNumeric } > 0.2 })
        assertEquals(15200.0, dao.getAsset("BTC")!!.valueUsd, 1e-6)
        assertEquals(142250.80, dao.getWalletBalanceOnce()!!.totalBalanceUsd, 1e-6)
    }

    @Test
    fun walletCustomerRegistersSignsOutAndSignsInAfterARestart(): Unit = runBlocking {
        WalletAuthRepository.init(context)
        // Each refusal returns an empty string instead of an address: a two-letter username, a
        // username with a space, a five-character password and an email with no @ are all turned
        // down.
        assertEquals("", WalletAuthRepository.registerNewWalletUser("ab", "secret1", "a@b.io", "A"))
        assertEquals("", WalletAuthRepository.registerNewWalletUser("bad name", "secret1", "a@b.io", "A"))
        assertEquals("", WalletAuthRepository.registerNewWalletUser("wallet_cust", "12345", "a@b.io", "A"))
        assertEquals("", WalletAuthRepository.registerNewWalletUser("wallet_cust", "secret1", "not-mail", "A"))
        val address = WalletAuthRepository.registerNewWalletUser("wallet_cust", "secret1", "c@d.io", "Customer")
        assertTrue(address.startsWith("T") && address.length == 34)
        assertTrue(WalletAuthRepository.session.value.isLoggedIn)
        // A taken username is refused even with a different password, email and name.
        assertEquals("", WalletAuthRepository.registerNewWalletUser("wallet_cust", "secret2", "e@f.io", "Other"))
        // The backend learns of the new wallet some time after registration returns, so its
        // balance is polled for.
        assertTrue(TestEnv.waitUntil { TestEnv.stubs.backend.walletBalance("wallet_cust") != null })

        WalletAuthRepository.logout()
        assertFalse(WalletAuthRepository.session.value.isLoggedIn)
        assertFalse(WalletAuthRepository.authenticateWalletCredentials("wallet_cust", "wrong1"))
        assertFalse(WalletAuthRepository.authenticateWalletCredentials("superadmin", "CHANGE_ME_ADMIN_PASSWORD"))

        // A restart loads the accounts again from storage.
        AccountCredentialsRepository.accounts.clear()
        // Because accounts was cleared just before, a successful check below can only come from
        // what init reads back from storage.
        AccountCredentialsRepository.init(context)
        assertTrue(WalletAuthRepository.authenticateWalletCredentials("wallet_cust", "secret1"))
        WalletAuthRepository.login("wallet_cust")
        assertTrue(WalletAuthRepository.session.value.isLoggedIn)
        // The address handed out at registration survives the reload and comes back with the
        // session.
        assertEquals(address, WalletAuthRepository.session.value.walletAddress)

        // With no address reserved, a customer gets a new one, not the wallet whose name holds the username.
        AccountCredentialsRepository.registerAccount("cust", "secret1", UserRole.NONE, "C")
        WalletAuthRepository.login("cust")
        assertTrue(SystemWalletRepository.wallets.value.none { it.address == WalletAuthRepository.session.value.walletAddress })
    }
}
