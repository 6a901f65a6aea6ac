// Stand-in for the old WeChat SDK (package com.tencent.mm.sdk.openapi). The served WeChat SDK uses
// another package (com.tencent.mm.opensdk), so it does not fit these imports; WeChat itself is
// another app.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        /** Send to a chat (the other scene, 1, is the timeline). */
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}
