// Stand-in for the Umeng analytics SDK (com.umeng.analytics), an outside analytics service that
// no package registry serves in this form. Page-time reports go nowhere, so both calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
