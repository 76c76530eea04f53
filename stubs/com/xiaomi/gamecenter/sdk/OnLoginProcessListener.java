// Stand-in for the Xiaomi game-center SDK's sign-in listener (com.xiaomi.gamecenter.sdk, not served by any registry).
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
