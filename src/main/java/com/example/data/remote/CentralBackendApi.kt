/*
 * Talks to the central backend over HTTP through a Retrofit interface backed by Moshi JSON. Each
 * public call of CentralBackendApi takes the same path: it builds a request map, runs it through
 * safely, then gets the service from service(). service() rebuilds the Retrofit service whenever
 * the configured base URL has changed. Any exception ends as a log line and a null result, so
 * callers get plain values back: a Pair, a nullable balance, or nothing at all. The sender and
 * balance calls read the signed-in username from WalletAuthRepository at call time instead of
 * taking it as a parameter.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.repository.AppNetworkConfig
import com.example.data.repository.WalletAuthRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * The central backend's HTTP API, under AppNetworkConfig's apiBaseUrl.
 */
interface CentralBackendService {
    @POST("auth/verify")
    suspend fun verify(@Body body: Map<String, @JvmSuppressWildcards Any?>): ServerAuthResult

    @POST("auth/sync")
    suspend fun sync(@Body body: Map<String, @JvmSuppressWildcards Any?>): ServerAuthResult

    @POST("auth/logout")
    suspend fun logout(@Body body: Map<String, @JvmSuppressWildcards Any?>): ServerAuthResult

    @POST("wallets/register")
    suspend fun registerWallet(@Body body: Map<String, @JvmSuppressWildcards Any?>): ServerAuthResult

    @GET("wallets/balance")
    suspend fun balance(
        @Query("username") username: String?,
        @Header("Authorization") authorization: String?
    ): RemoteServerBalance

    @POST("transactions")
    suspend fun pushTransaction(@Body body: Map<String, @JvmSuppressWildcards Any?>): ServerAuthResult

    @POST("push/devices")
    suspend fun registerPushDevice(@Body body: Map<String, @JvmSuppressWildcards Any?>): ServerAuthResult
}

/**
 * Client of the central backend. Every call is main-safe and catches its own errors: a failure
 * gives null, false or nothing, which the callers treat as offline.
 */
object CentralBackendApi {
    private const val TAG = "CentralBackendApi"

    /**
     * KotlinJsonAdapterFactory lets Moshi map response classes such as ServerAuthResult by
     * reflection, with no generated adapters.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * One client is shared by every rebuilt Retrofit service. A connect taking over 10 s or a read
     * over 15 s throws, and safely turns that into null.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * This pair is only read and written inside the synchronized service(), so the URL and the
     * service built for it always change together.
     */
    private var cachedBaseUrl: String? = null
    private var cachedService: CentralBackendService? = null

    @Synchronized
    private fun service(): CentralBackendService {
        val base = AppNetworkConfig.config.value.apiBaseUrl.trimEnd('/') + "/"
        // The cached service is reused only while the base URL is unchanged. After apiBaseUrl
        // changes, the next call builds a new one.
        cachedService?.takeIf { cachedBaseUrl == base }?.let { return it }
        return Retrofit.Builder()
            .baseUrl(base)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(CentralBackendService::class.java)
            .also { cachedService = it; cachedBaseUrl = base }
    }

    /**
     * Wraps every request. HTTP error statuses, network failures, bad JSON or a malformed base URL
     * all end here as a warning tagged with the call name and a null result.
     */
    private suspend fun <T> safely(call: String, block: suspend CentralBackendService.() -> T): T? =
        try {
            service().block()
        } catch (e: Exception) {
            Log.w(TAG, "$call failed: ${e.message}")
            null
        }

    /** Returns (success, role) where role is "super_admin" or another role name. */
    suspend fun verifyCredentials(username: String, password: String): Pair<Boolean, String?> {
        // `result?.success == true` treats a failed request, a null success field and false alike
        // as a rejection.
        val result = safely("verifyCredentials") { verify(mapOf("username" to username, "password" to password)) }
        // The role is passed on exactly as the server sent it, so it can be null even on success.
        return if (result?.success == true) Pair(true, result.role) else Pair(false, null)
    }

    suspend fun syncCredentials(username: String, password: String, role: String) {
        // The response is discarded, so the caller cannot tell whether the sync reached the
        // server.
        safely("syncCredentials") { sync(mapOf("username" to username, "password" to password, "role" to role)) }
    }

    suspend fun registerWalletOnServer(
        username: String,
        email: String,
        displayName: String,
        walletAddress: String,
        initialBalance: Double,
        network: String
    ) {
        safely("registerWalletOnServer") {
            registerWallet(
                mapOf(
                    "username" to username, "email" to email, "displayName" to displayName,
                    "walletAddress" to walletAddress, "initialBalance" to initialBalance, "network" to network
                )
            )
        }
    }

    suspend fun logoutSession(username: String) {
        safely("logoutSession") { logout(mapOf("username" to username)) }
    }

    suspend fun pushTransactionToServer(
        recipientAddress: String,
        amount: Double,
        tokenSymbol: String,
        networkType: String,
        note: String,
        customId: String?
    ) {
        // The sender is the wallet of the signed-in customer.
        val sender = WalletAuthRepository.session.value.username
        safely("pushTransactionToServer") {
            pushTransaction(
                mapOf(
                    "senderUsername" to sender, "recipientAddress" to recipientAddress, "amount" to amount,
                    "tokenSymbol" to tokenSymbol, "networkType" to networkType, "note" to note, "customId" to customId
                )
            )
        }
    }

    /** The signed-in customer's balance on the server, or null when it has none or is offline. */
    suspend fun fetchWalletBalance(authToken: String?): RemoteServerBalance? {
        // A blank username becomes null. Retrofit then leaves the query parameter out instead of
        // sending an empty one.
        val username = WalletAuthRepository.session.value.username.takeIf { it.isNotBlank() }
        // A null token gives a null header, which Retrofit omits; a token "abc" is sent as "Bearer
        // abc".
        return safely("fetchWalletBalance") { balance(username, authToken?.let { "Bearer $it" }) }
    }

    suspend fun registerPushDeviceOnServer(userId: String, topic: String, platform: String, role: String) {
        safely("registerPushDeviceOnServer") {
            registerPushDevice(mapOf("userId" to userId, "topic" to topic, "platform" to platform, "role" to role))
        }
    }
}
