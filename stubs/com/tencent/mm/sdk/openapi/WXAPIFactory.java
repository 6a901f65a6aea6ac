// Stand-in for the old WeChat SDK (package com.tencent.mm.sdk.openapi). The served WeChat SDK uses
// another package (com.tencent.mm.opensdk), so it does not fit these imports; WeChat itself is
// another app.
// The api made here hands nothing to WeChat: it keeps the last request sent, so a test can see
// what the app handed over, and reports success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** The last request passed to sendReq of any api made here. */
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Both calls always answer true here; the SDK answers false when WeChat is not installed.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }
        };
    }
}
