// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.push;

import java.util.Locale;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM, PUBLIC_SERVICE;

        /** Lower-case name, as used in the rong:// chat paths. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
