/*
 * Defines the custom IM message sent when someone takes a red envelope. It carries who sent and
 * who took it, the envelope id, the count and whether it was the last one. It travels between
 * devices as UTF-8 JSON, written by encode and read back by the byte[] constructor. It is also
 * flattened to a Parcel by writeToParcel and rebuilt by the Parcel constructor through CREATOR,
 * and each pair must agree on keys or order.
 */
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
 * The tag string identifies this type on the wire, so every client must register the class under
 * the same value.
 */
@MessageTag(value = "XP:RedTipMsg",flag = MessageTag.ISCOUNTED)
public class RedEnvelopeTipMessage extends MessageContent {
    private static final String TAG = "RedEnvelopeTipMessage";

    /**
     * 红包是否是最后一个 0 不是 1是
     */
    private int isLast;
    /**
     * 领取红包的用户id
     */
    private String receiveUserId;
    /**
     * 领取红包的用户昵称
     */
    private String receiveUserName;
    /**
     * 红包数量
     */
    private int redCount;
    /**
     * 红包id
     */
    private String redId;
    /**
     * 发红包的用户id
     */
    private String sendUserId;
    /**
     * 发红包的用户昵称
     */
    private String sendUserName;

    public int getIsLast() {
        return isLast;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public int getRedCount() {
        return redCount;
    }

    public void setRedCount(int redCount) {
        this.redCount = redCount;
    }

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    @Override
    public byte[] encode() {
        // Keys here must match those checked in the byte[] constructor; renaming one on a single
        // side drops that field silently.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("isLast", isLast);
            // Android's JSONObject.put removes the key when the value is null, so a null string is
            // omitted rather than sent, and it decodes back to null.
            jsonObj.put("receiveUserId", receiveUserId);
            jsonObj.put("receiveUserName", receiveUserName);
            jsonObj.put("redCount", redCount);
            jsonObj.put("redId", redId);
            jsonObj.put("sendUserId",sendUserId);
            jsonObj.put("sendUserName",sendUserName);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 is used in both directions; the byte[] constructor decodes with the same
            // charset.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Kept non-public so instances come from obtain, the byte[] constructor or CREATOR.
     */
    protected RedEnvelopeTipMessage(){}

    /**
     * Builds a message through the setters; no argument is checked, so null ids pass through
     * unchanged.
     */
    public static RedEnvelopeTipMessage obtain(int isLast, String receiveUserId,
                                               String receiveUserName, int redCount, String redId,
                                               String sendUserId, String sendUserName){
        RedEnvelopeTipMessage model = new RedEnvelopeTipMessage();
        model.setIsLast(isLast);
        model.setReceiveUserId(receiveUserId);
        model.setReceiveUserName(receiveUserName);
        model.setRedCount(redCount);
        model.setRedId(redId);
        model.setSendUserId(sendUserId);
        model.setSendUserName(sendUserName);

        return model;
    }


    /**
     * Each field is set only when its key is present, so an absent key leaves the default: 0 for
     * the ints and null for the strings.
     */
    public RedEnvelopeTipMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("isLast")) {
                // optInt also accepts numeric strings, so "1" yields 1; a non-numeric value yields
                // 0.
                this.isLast = jsonObj.optInt("isLast");
            }

            if (jsonObj.has("receiveUserId")) {
                receiveUserId = jsonObj.optString("receiveUserId");
            }

            if (jsonObj.has("receiveUserName")) {
                receiveUserName = jsonObj.optString("receiveUserName");
            }

            if (jsonObj.has("redCount")) {
                redCount = jsonObj.optInt("redCount");
            }

            if(jsonObj.has("redId")){
                redId = jsonObj.optString("redId");
            }

            if(jsonObj.has("sendUserId")){
                sendUserId = jsonObj.optString("sendUserId");
            }

            if(jsonObj.has("sendUserName")){
                sendUserName = jsonObj.optString("sendUserName");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor so unparcelling follows
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<RedEnvelopeTipMessage> CREATOR = new Parcelable.Creator<RedEnvelopeTipMessage>() {

        @Override
        public RedEnvelopeTipMessage createFromParcel(Parcel source) {
            return new RedEnvelopeTipMessage(source);
        }


        @Override
        public RedEnvelopeTipMessage[] newArray(int size) {
            return new RedEnvelopeTipMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * 给消息序列化的方法，必须实现
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the contract: ints and strings must be read back in exactly this sequence,
        // or every later field shifts.
        dest.writeInt(this.isLast);
        dest.writeString(this.receiveUserId);
        dest.writeString(this.receiveUserName);
        dest.writeInt(this.redCount);
        dest.writeString(this.redId);
        dest.writeString(this.sendUserId);
        dest.writeString(this.sendUserName);
    }

    /**
     * 从Parcel中按写入顺序读取字段，构造消息实例
     */
    protected RedEnvelopeTipMessage(Parcel in) {
        // Mirrors writeToParcel field by field; a new field must go at the same position in both.
        this.isLast = in.readInt();
        this.receiveUserId = in.readString();
        this.receiveUserName = in.readString();
        this.redCount = in.readInt();
        this.redId = in.readString();
        this.sendUserId = in.readString();
        this.sendUserName = in.readString();
    }
}
