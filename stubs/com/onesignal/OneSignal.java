// Stand-in for the OneSignal 3.x push SDK (not served by any registry): a push service, not rebuilt.
// It keeps the tags the app sends, so they can be read back; no push message ever arrives.
package com.onesignal;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public final class OneSignal {
    /** The tags sent with sendTag, by key. */
    public static final Map<String, String> tags = new HashMap<>();

    private OneSignal() {}

    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static final class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Registers nothing, while the SDK's init registers the device for push.
         */
        public void init() {}
    }
}
