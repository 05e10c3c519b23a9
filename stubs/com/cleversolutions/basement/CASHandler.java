// Stand-in for the mediation host's thread helper.
package com.cleversolutions.basement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import com.cleversolutions.ads.android.CAS;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CASHandler {
    private CASHandler() {
    }

    public static void main(long delayMillis, Function0<Unit> action) {
        new Handler(Looper.getMainLooper()).postDelayed(action::invoke, delayMillis);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) CAS.contextService.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
