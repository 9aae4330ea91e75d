package com.example.deposit

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface TronGridApi {
    /**
     * By default only confirmed transfers into the address for the given token contract are
     * returned, newest first, one page of at most limit (TronGrid: 20 by default, 200 at most)
     * from min_timestamp on. meta.fingerprint, present while more pages remain, is passed back as
     * fingerprint for the next page; a null parameter is left out.
     */
    @GET("v1/accounts/{address}/transactions/trc20")
    suspend fun getTrc20Transactions(
        @Path("address") address: String,
        @Query("contract_address") contractAddress: String,
        @Query("only_to") onlyTo: Boolean = true,
        @Query("only_confirmed") onlyConfirmed: Boolean = true,
        @Query("limit") limit: Int? = null,
        @Query("min_timestamp") minTimestamp: Long? = null,
        @Query("fingerprint") fingerprint: String? = null,
        @Header("TRON-PRO-API-KEY") apiKey: String = ""
    ): TronGridResponse
}
