// Stand-in for the old WeChat SDK (package com.tencent.mm.sdk.openapi). The served WeChat SDK uses
// another package (com.tencent.mm.opensdk), so it does not fit these imports; WeChat itself is
// another app.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
