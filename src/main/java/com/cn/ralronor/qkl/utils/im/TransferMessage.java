/*
 * Defines the custom IM message for a money transfer between two users. It carries payer and payee
 * names and ids, the amount, currency kind, title, remark and arrival time. It is sent as UTF-8
 * JSON built by encode and parsed by the byte[] constructor. It is also flattened to a Parcel by
 * writeToParcel and rebuilt by the Parcel constructor through CREATOR. The JSON keys and the
 * Parcel order are two separate contracts, and each writer must stay in step with its reader.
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
 * The tag string identifies this type on the wire and must be the same on every client.
 */
@MessageTag(value = "XP:TransferMsg",flag = MessageTag.ISCOUNTED)
public class TransferMessage extends MessageContent {
    private static final String TAG = "RedEnvelopeMessage";

    private String getName;    //收款人的名字
    private String payName;         //转账人的名字
    private String getUserId;
    private String payUserId;
    /**
     * Held as a double, so it travels as a JSON number and is read back with optDouble.
     */
    private double money;
    private String title;
    private String moneyType;//钱种类
    private String remark;//备注
    private String incomeTime;//交易到账时间

    public String getGetName() {
        return getName;
    }

    public void setGetName(String getName) {
        this.getName = getName;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getGetUserId() {
        return getUserId;
    }

    public void setGetUserId(String getUserId) {
        this.getUserId = getUserId;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIncomeTime() {
        return incomeTime;
    }

    public void setIncomeTime(String incomeTime) {
        this.incomeTime = incomeTime;
    }

    @Override
    public byte[] encode() {
        // Keys here must match those checked in the byte[] constructor; a null string field is
        // dropped from the JSON by JSONObject.put and so decodes back to null.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("getName", getName);
            jsonObj.put("payName", payName);
            jsonObj.put("getUserId", getUserId);
            jsonObj.put("payUserId", payUserId);
            // JSONObject.put rejects NaN or infinite values with JSONException; the catch then
            // skips every put after this one, so title through incomeTime would be absent from the
            // bytes.
            jsonObj.put("money", money);
            jsonObj.put("title", title);
            jsonObj.put("moneyType", moneyType);
            jsonObj.put("remark", remark);
            jsonObj.put("incomeTime", incomeTime);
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
     * Kept non-public so instances come from obtain, the byte[] constructor or CREATOR.
     */
    protected TransferMessage(){}

    /**
     * Copies each argument through its setter with no checks; money, for example 12.5, is stored
     * as given with no rounding.
     */
    public static TransferMessage obtain(String getName, String payName, String getUserId,
                                         String payUserId, double money, String title,
                                         String moneyType, String remark, String incomeTime){
        TransferMessage model = new TransferMessage();
        model.setGetName(getName);
        model.setPayName(payName);
        model.setGetUserId(getUserId);
        model.setPayUserId(payUserId);
        model.setMoney(money);
        model.setTitle(title);
        model.setMoneyType(moneyType);
        model.setRemark(remark);
        model.setIncomeTime(incomeTime);

        return model;
    }


    /**
     * Fields are filled only for keys present, so an absent key leaves null for the strings and
     * 0.0 for money.
     */
    public TransferMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("getName")) {
                getName = jsonObj.optString("getName");
            }

            if (jsonObj.has("payName")) {
                payName = jsonObj.optString("payName");
            }

            if (jsonObj.has("getUserId")) {
                getUserId = jsonObj.optString("getUserId");
            }

            if (jsonObj.has("payUserId")) {
                payUserId = jsonObj.optString("payUserId");
            }

            if (jsonObj.has("money")) {
                // optDouble also parses numeric strings, so "12.5" gives 12.5, while a non-numeric
                // value gives NaN.
                money = jsonObj.optDouble("money");
            }

            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }

            if (jsonObj.has("moneyType")) {
                moneyType = jsonObj.optString("moneyType");
            }

            if (jsonObj.has("remark")) {
                remark = jsonObj.optString("remark");
            }

            if (jsonObj.has("incomeTime")) {
                incomeTime = jsonObj.optString("incomeTime");
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<TransferMessage> CREATOR = new Parcelable.Creator<TransferMessage>() {

        @Override
        public TransferMessage createFromParcel(Parcel source) {
            return new TransferMessage(source);
        }


        @Override
        public TransferMessage[] newArray(int size) {
            return new TransferMessage[size];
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
        // Written in this exact order, which differs from declaration order: money comes third and
        // both ids come last. The Parcel constructor must read in the same sequence or every later
        // field shifts.
        dest.writeString(this.getName);
        dest.writeString(this.payName);
        dest.writeDouble(this.money);
        dest.writeString(this.title);
        dest.writeString(this.moneyType);
        dest.writeString(this.remark);
        dest.writeString(this.incomeTime);
        dest.writeString(this.getUserId);
        dest.writeString(this.payUserId);
    }

    /**
     * 从Parcel中按写入顺序读取字段，构造消息实例
     */
    protected TransferMessage(Parcel in) {
        // Mirrors writeToParcel step by step, including the double read third; a field added on
        // one side only corrupts all that follow.
        this.getName = in.readString();
        this.payName = in.readString();
        this.money = in.readDouble();
        this.title = in.readString();
        this.moneyType = in.readString();
        this.remark = in.readString();
        this.incomeTime = in.readString();
        this.getUserId = in.readString();
        this.payUserId = in.readString();
    }
}
