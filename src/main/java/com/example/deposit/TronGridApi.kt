package com.example.deposit

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface TronGridApi {
    /**
     * By default only confirmed transfers into the address for the given token contract are
     * returned.
     */
    @GET("v1/accounts/{address}/transactions/trc20")
    suspend fun getTrc20Transactions(
        @Path("address") address: String,
        @Query("contract_address") contractAddress: String,
        @Query("only_to") onlyTo: Boolean = true,
        @Query("only_confirmed") onlyConfirmed: Boolean = true,
        @Header("TRON-PRO-API-KEY") apiKey: String = ""
    ): TronGridResponse
}
