// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): the privacy flags handed to it.
package com.tapjoy;

import android.util.Log;

/**
 * The setters only log here, whereas Tapjoy keeps these flags for its requests.
 */
public class TJPrivacyPolicy {
    public void setSubjectToGDPR(boolean subject) { Log.d(Tapjoy.TAG, "setSubjectToGDPR " + subject); }

    public void setUserConsent(String consent) { Log.d(Tapjoy.TAG, "setUserConsent " + consent); }

    public void setBelowConsentAge(boolean below) { Log.d(Tapjoy.TAG, "setBelowConsentAge " + below); }

    public void setUSPrivacy(String privacy) { Log.d(Tapjoy.TAG, "setUSPrivacy " + privacy); }
}
