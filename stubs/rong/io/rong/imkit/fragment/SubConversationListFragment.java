// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.fragment;

import android.net.Uri;

/**
 * Every conversation of one aggregated type, one by one. Placed in the layout of the screen that
 * rong://<package>/subconversationlist?type=<type> opens, whose uri it reads.
 */
public class SubConversationListFragment extends ConversationListFragment {
    @Override
    protected Uri getUri() {
        Uri uri = super.getUri();
        return uri != null || getActivity() == null ? uri : getActivity().getIntent().getData();
    }
}
