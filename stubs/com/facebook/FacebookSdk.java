// Stand-in for the Facebook SDK's start-up, part of an analytics service that is not rebuilt here: it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
