// Stand-in for the anti-addiction kit's platform helper (com.antiaddiction.sdk, not served by any
// registry). The stand-in shows no count-down pop-up, so there is nothing to dismiss.
package com.antiaddiction.sdk;

public class AntiAddictionPlatform {
    public static void dismissCountTimePop(boolean finish) {
    }
}
