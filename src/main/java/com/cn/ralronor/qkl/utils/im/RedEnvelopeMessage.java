package com.cn.ralronor.qkl.utils.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A red envelope in a chat, posted by the server under the tag "XP:RedMsg" when one is sent. Every
 * client that decodes it must register the same tag string.
 */
@MessageTag(value = "XP:RedMsg", flag = MessageTag.ISCOUNTED)
public class RedEnvelopeMessage extends MessageContent {
    /**
     * 红包id
     */
    private String redId;
    /**
     * 红包名称(祝福语)
     */
    private String name;

    public String getRedId() {
        return redId;
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("redId", redId);
            jsonObj.put("name", name);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the message from the JSON bytes made by encode. A key absent from the JSON leaves its
     * field null.
     */
    public RedEnvelopeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("redId")) {
                redId = jsonObj.optString("redId");
            }

            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    public static final Parcelable.Creator<RedEnvelopeMessage> CREATOR = new Parcelable.Creator<RedEnvelopeMessage>() {

        @Override
        public RedEnvelopeMessage createFromParcel(Parcel source) {
            return new RedEnvelopeMessage(source);
        }

        @Override
        public RedEnvelopeMessage[] newArray(int size) {
            return new RedEnvelopeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.redId);
        dest.writeString(this.name);
    }

    protected RedEnvelopeMessage(Parcel in) {
        this.redId = in.readString();
        this.name = in.readString();
    }
}
