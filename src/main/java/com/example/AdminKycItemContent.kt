package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.repository.KycApplication
import com.example.data.repository.KycRepository
import com.example.data.repository.SystemWalletRepository
import com.example.data.repository.WalletAuthRepository

// Item content of the KYC applications list: one card per application with
// remembered approve, reject and details callbacks.
@Composable
fun AdminKycItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<KycApplication>,
    currentUser: String,
    context: Context,
    appToReject: MutableState<KycApplication?>,
    rejectionReasonInput: MutableState<String>,
    selectedAppForDetails: MutableState<KycApplication?>
) {
    val application = items[index]
    // Keyed on application, user and context, so a recomposition with any of them changed rebuilds
    // the callback instead of keeping stale values.
    val onApprove = remember(application, currentUser, context) {
        { approveKycApplication(application, currentUser, context) }
    }
    val onReject = remember(application) {
                            {
                                appToReject.value = application
                                // Reset so a reason typed for an earlier application does not
                                // carry over into this rejection.
                                rejectionReasonInput.value = ""
                            }
    }
    val onDetails = remember(application) {
                            {
                                selectedAppForDetails.value = application
                            }
    }
    KycApplicationCard(application, onApprove, onReject, onDetails)
}

/** Approves the application; also run by the details dialog's approve button. */
internal fun approveKycApplication(application: KycApplication, currentUser: String, context: Context) {
    KycRepository.approveKyc(application.id, currentUser)
    
    // Case-insensitive match of the username against owner names; only a
    // wallet owned by this username counts as an existing wallet.
    val existingWallet = SystemWalletRepository.wallets.value.find {
        it.ownerName.equals(application.username, ignoreCase = true)
    }
    
    // Approved applicants without a wallet get a new TRC-20 wallet
    if (existingWallet == null) {
        val generatedAddress = SystemWalletRepository.generateCryptoAddress("TRC-20")
        val newWallet = SystemWalletRepository.addNewWallet(
            name = "محفظة ${application.fullName}",
            ownerName = application.username,
            ownerRole = UserRole.NONE,
            network = "TRC-20",
            address = generatedAddress,
            balance = 0.0,
            description = "محفظة عميل معتمد KYC"
        )
        // Passes the address returned with the new wallet, not
        // generatedAddress directly.
        WalletAuthRepository.updateWalletAddress(newWallet.address)
    }
    
    // Shown on every approval, whether or not a wallet was created.
    Toast.makeText(
        context, 
        "تم قبول وتوثيق هوية ${application.fullName} وفتح ليمت السحب إلى 50,000$ بنجاح ✅", 
        Toast.LENGTH_LONG
    ).show()
}
