/*
 * Reads the device's phone numbers, uploads them, and shows the server's answer grouped by index
 * letter. InitView first builds one empty ContactLetter per Constants.heads entry and binds the
 * adapter to that list, then UserPhoneBook reads the contacts and sends them. The reply goes
 * through listener onto the UI thread to analysis, which stores inviteCode and passes the contacts
 * to showContacts. That method empties every bucket and refills them, so the bucket objects
 * themselves are never replaced.
 */
package com.cn.ralronor.qkl.ui.two;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.tool.GsonTool;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.ContactLetterAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.ContactBean;
import com.cn.ralronor.qkl.bean.ContactLetter;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.LetterUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机联系人: the device contacts are uploaded, and the reply tells which are registered (添加 /
 * 已添加) and which can be invited by SMS. Rows are filed by letter into Constants.heads buckets.
 * Opened only after READ_CONTACTS is granted.
 */
public class MobileContactAct extends QABaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The user's invite code from the phone-book reply. ContactItemAdapter puts it in the SMS
     * register link.
     */
    public static String inviteCode = "";

    /**
     * Its order follows Constants.heads index for index, which showContacts relies on when it
     * turns a letter number into a position.
     */
    private List<ContactLetter> list = new ArrayList<>();
    private ContactLetterAdapter adapter;

    public static void show(BaseInterface act) {
        act.BaseStartAct(MobileContactAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_mobile_contact;
    }

    @Override
    protected void InitView() {
        setTitle("手机联系人", true);
        // One bucket per index letter, "#" last, as TwoFgm does.
        for (int i = 0; i < Constants.heads.length; i++) {
            ContactLetter letter = new ContactLetter();
            letter.setLetter(Constants.heads[i]);
            list.add(letter);
        }
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView, 0, false);
        adapter = new ContactLetterAdapter(this, list);
        recyclerView.setAdapter(adapter);
        UserPhoneBook();
    }

    /**
     * Uploads the phone book as a JSON array of {name, mobile}.
     */
    private void UserPhoneBook() {
        JSONArray phoneBooks = readContacts();
        // On a read failure the toast has already been shown and nothing is sent; an empty phone
        // book still uploads "[]".
        if (phoneBooks != null) {
            urlTool.UserPhoneBook(phoneBooks.toString(), listener);
        }
    }

    /**
     * Null when the contacts cannot be read.
     */
    private JSONArray readContacts() {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try {
            // Column 0 is the display name and column 1 the number, matching the getString indexes
            // below; rows come sorted by the contacts' primary sort key.
            cursor = getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.SORT_KEY_PRIMARY);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // Rows without a number are skipped; a contact with several numbers yields one
                // entry per number, since the query runs over phone rows.
                if (StringUtil.isEmpty(number)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("name", name == null ? "" : name.trim());
                // Spaces and hyphens are stripped, so "123 456-789" is sent as "123456789"; other
                // signs such as "+" stay.
                item.put("mobile", number.replaceAll("[\\s-]", ""));
                array.put(item);
            }
        } catch (SecurityException | JSONException e) {
            showToast("无法读取手机通讯录");
            // Rows read before the failure are dropped too; the finally block still closes the
            // cursor on this path.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the list screens there is no first-load flag: every start shows the
                    // dialog and every end hides it.
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 67:
                // data: {"inviteCode":"…","list":[{name, mobile, isRegister, isFriend}]}
                if (obj.optInt("code") != 1) {
                    showToast(obj.optString("desc", "服务器异常"));
                    break;
                }
                JSONObject data = obj.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("list");
                List<ContactBean> contacts = array == null ? null : GsonTool.getList(array.toString(), ContactBean.class);
                if (contacts == null) {
                    showToast("服务器异常");
                    break;
                }
                // data cannot be null here, because contacts is non-null only when array, and so
                // data, was found. inviteCode stays unchanged on any failed reply.
                inviteCode = data.optString("inviteCode");
                showContacts(contacts);
                break;
        }
    }

    private void showContacts(List<ContactBean> contacts) {
        for (int i = 0; i < list.size(); i++) {
            // Emptying first keeps a second reply from adding every contact twice.
            list.get(i).getData().clear();
        }
        for (int i = 0; i < contacts.size(); i++) {
            ContactBean contact = contacts.get(i);
            if (contact == null) {
                continue;
            }
            // A letter outside A..Z goes into the last bucket ("#").
            int num = LetterUtils.getCharNum(contact.getLetter()) - 1;
            // For instance a letter number of 3 files the contact at index 2, while 0 gives -1 and
            // is moved to the last index.
            if (num < 0) {
                num = Constants.heads.length - 1;
            }
            list.get(num).getData().add(contact);
        }
        adapter.notifyDataSetChanged();
    }
}
