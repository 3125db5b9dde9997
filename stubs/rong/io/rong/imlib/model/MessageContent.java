// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A message's content. It travels as its @MessageTag value plus the JSON of encode(), and is rebuilt
 * through the registered type's (byte[]) constructor.
 */
public abstract class MessageContent implements Parcelable {
    /** The sender's info, carried in the JSON (key "user") by the built-in types when attached. */
    private UserInfo userInfo;

    protected MessageContent() {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Writes the attached user into the JSON of encode(). */
    protected void putUserInfo(JSONObject json) throws org.json.JSONException {
        if (userInfo == null) return;
        JSONObject user = new JSONObject();
        user.put("id", userInfo.getUserId());
        user.put("name", userInfo.getName());
        if (userInfo.getPortraitUri() != null) user.put("portrait", userInfo.getPortraitUri().toString());
        json.put("user", user);
    }

    /** Reads the user written by putUserInfo. */
    protected void readUserInfo(JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        if (user == null) return;
        String portrait = user.optString("portrait", null);
        userInfo = new UserInfo(user.optString("id"), user.optString("name"),
                portrait == null ? null : Uri.parse(portrait));
    }
}
