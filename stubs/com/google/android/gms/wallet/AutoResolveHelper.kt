// Stand-in for Google Pay's com.google.android.gms.wallet.AutoResolveHelper (play-services-wallet is not
// served): the payment sheet is never shown on this host, as the stand-in wallet is never ready to pay.
package com.google.android.gms.wallet

import android.app.Activity

object AutoResolveHelper {
    @JvmStatic
    fun resolveTask(task: Any?, activity: Activity, requestCode: Int) = Unit
}
