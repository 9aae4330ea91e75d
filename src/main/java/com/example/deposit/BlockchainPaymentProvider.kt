package com.example.deposit

/**
 * Both lookups return Result, so callers must check for failure instead of catching exceptions; a
 * successful detail lookup may still hold null.
 */
interface BlockchainPaymentProvider {
    /**
     * Returns the provider name or network identified.
     */
    val networkName: String

    /**
     * Fetches incoming TRC-20 transactions for a given TRON address.
     * @param address The recipient TRON wallet address.
     * @param contractAddress The smart contract address of the token (USDT TRC-20).
     * @param sinceTimestamp The timestamp since when to check for transactions.
     * @return List of incoming transactions.
     */
    suspend fun getIncomingTrc20Transfers(
        address: String,
        contractAddress: String,
        sinceTimestamp: Long
    ): Result<List<DiscoveredTransfer>>

    /**
     * Retrieves transaction details for a given transaction hash.
     */
    suspend fun getTransactionDetails(txHash: String): Result<DiscoveredTransfer?>
}
