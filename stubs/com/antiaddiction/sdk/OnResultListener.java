// Stand-in for the anti-addiction kit's result listener (com.antiaddiction.sdk, not served by any registry).
package com.antiaddiction.sdk;

public interface OnResultListener {
    void onResult(int code, String msg);
}
