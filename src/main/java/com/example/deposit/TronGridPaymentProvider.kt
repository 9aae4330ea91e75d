package com.example.deposit

import android.util.Log
import com.example.data.repository.AppNetworkConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Reads incoming TRC-20 transfers from TronGrid, every page of them. A fetch that throws is retried
 * up to three times in all. Only the last error is returned.
 */
class TronGridPaymentProvider(
    private val apiKey: String = "",
    private val baseUrl: String = AppNetworkConfig.config.value.tronGridBaseUrl
) : BlockchainPaymentProvider {

    override val networkName: String = "TRON Mainnet"

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val requestBuilder = chain.request().newBuilder()
                .header("Accept", "application/json")
            // A blank key sends no TRON-PRO-API-KEY header, so requests go out without a key.
            if (apiKey.isNotBlank()) {
                requestBuilder.header("TRON-PRO-API-KEY", apiKey)
            }
            chain.proceed(requestBuilder.build())
        }
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    private val api = retrofit.create(TronGridApi::class.java)

    override suspend fun getIncomingTrc20Transfers(
        address: String,
        contractAddress: String,
        sinceTimestamp: Long
    ): Result<List<DiscoveredTransfer>> {
        var lastError: Throwable? = null
        
        // A response marked unsuccessful also uses up one of the three attempts.
        for (attempt in 1..3) {
            try {
                // Pages of up to 200 from sinceTimestamp on, followed through meta.fingerprint
                // until a page comes without one; a failed page ends the fetch.
                val data = mutableListOf<TronGridTransaction>()
                var fingerprint: String? = null
                var response: TronGridResponse
                do {
                    response = api.getTrc20Transactions(
                        address = address,
                        contractAddress = contractAddress,
                        onlyTo = true,
                        onlyConfirmed = true,
                        limit = 200,
                        minTimestamp = sinceTimestamp,
                        fingerprint = fingerprint
                    )
                    data += response.data.orEmpty()
                    fingerprint = response.meta?.get("fingerprint") as? String
                } while (response.success && response.data != null && fingerprint != null)

                // A successful response with null data is treated as a failure and tried again.
                if (response.success && response.data != null) {
                    val transfers = data.mapNotNull { tx ->
                        // A raw amount past the Long range is reported as a failure, not dropped.
                        val value = tx.value.toBigIntegerOrNull() ?: java.math.BigInteger.ZERO
                        if (value.bitLength() > 63) return Result.failure(ArithmeticException("TronGrid transfer ${tx.transaction_id} amount ${tx.value} is past the supported range"))
                        val valueLong = value.toLong()
                        if (valueLong <= 0L) return@mapNotNull null
                        // isConfirmed is always true because the request sets onlyConfirmed. Values
                        // stay in raw token units, and decimals is not applied.
                        DiscoveredTransfer(
                            txHash = tx.transaction_id,
                            fromAddress = tx.from,
                            toAddress = tx.to,
                            tokenContract = tx.token_info.address,
                            tokenSymbol = tx.token_info.symbol,
                            amountInSmallestUnits = valueLong,
                            timestamp = tx.block_timestamp,
                            isConfirmed = true
                        )
                    }

                    // sinceTimestamp is sent as min_timestamp and applied again here. It is compared
                    // directly with block_timestamp, so both must use the same unit.
                    val filtered = transfers.filter { it.timestamp >= sinceTimestamp }
                    return Result.success(filtered)
                } else {
                    val errMsg = "TronGrid returned unsuccessful response: meta=${response.meta}"
                    Log.w("TronGridProvider", errMsg)
                    lastError = RuntimeException(errMsg)
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // A cancelled caller is not a failed attempt: the cancellation goes on up.
                throw e
            } catch (e: Exception) {
                Log.w("TronGridProvider", "Attempt $attempt failed fetching transfers for $address: ${e.message}")
                lastError = e
                if (attempt < 3) {
                    // Exponential backoff: 500ms, then 1000ms
                    val backoffMs = (1L shl (attempt - 1)) * 500
                    delay(backoffMs)
                }
            }
        }

        return Result.failure(lastError ?: RuntimeException("Failed to fetch TRC20 transfers"))
    }

    override suspend fun getTransactionDetails(txHash: String): Result<DiscoveredTransfer?> {
        return Result.success(null)
    }
}
