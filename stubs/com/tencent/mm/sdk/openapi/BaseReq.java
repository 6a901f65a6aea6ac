// Stand-in for the old WeChat SDK (package com.tencent.mm.sdk.openapi). The served WeChat SDK uses
// another package (com.tencent.mm.opensdk), so it does not fit these imports; WeChat itself is
// another app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
