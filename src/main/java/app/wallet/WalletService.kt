/*
 * Contract for a wallet integration: suspend checks for availability, initialization reporting
 * through success or failure callbacks, and release via destroy.
 */
package app.wallet

import android.content.Context

interface WalletService {
    suspend fun isAvailable(): Boolean
    suspend fun initialize(
        context: Context,
        onSuccess: (walletData: Any?) -> Unit,
        onFailure: (error: Throwable?, failedPaymentData: Any?) -> Unit
    )
    fun destroy()
}
