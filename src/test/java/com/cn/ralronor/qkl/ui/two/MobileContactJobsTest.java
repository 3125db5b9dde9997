/*
 * Tests the phone-contacts screen opened from AddFriendAct. Contacts come from an in-memory
 * provider registered under the contacts authority, and the app checks their numbers against
 * server users. Each row is labelled 添加 for a registered non-friend, 已添加 for a friend, and 邀请好友
 * for someone not registered. Tapping 添加 relaunches the singleTask AddFriendAct with the number.
 * Tapping 邀请好友 starts an SMS view intent that carries an invitation link.
 */
package com.cn.ralronor.qkl.ui.two;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone contacts: read with READ_CONTACTS, matched at the server, added or invited by SMS. */
@RunWith(RobolectricTestRunner.class)
public class MobileContactJobsTest {

    /** The phone's contacts: the rows inserted, answered in the projection asked for. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows are kept in insertion order, one list per provider instance, so each test's newly
         * registered provider starts empty.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned URI ends with the new row count; the first insert ends with "/1".
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the projection asked for, and selection, arguments
            // and sort order are ignored, so every inserted row comes back.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                // A projected column the row never set comes back as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only insert and query matter here; delete and update report that no rows changed.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts through the app's resolver, so the row lands in the provider registered for
     * ContactsContract.AUTHORITY; call it only after that registration.
     */
    static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** J49, J165, J166: registered contacts can be added (the number goes into AddFriendAct), the others invited. */
    @Test
    public void phoneContactsAddedOrInvited() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001261");
        user("Bob", "13700001262");
        // Cat is already Ann's friend, so her row must read 已添加.
        friends(ann, user("Cat", "13700001263"));
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The numbers contain spaces and dashes; the later checks expect them stripped, so "137
        // 0000 1262" matches Bob and "139-0000-1264" reaches the SMS as "13900001264".
        contact("Bob", "137 0000 1262");
        contact("Cat", "13700001263");
        contact("Dan", "139-0000-1264");
        // READ_CONTACTS is granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        logIn("13700001261");

        ActivityController<AddFriendAct> adding = Robolectric.buildActivity(AddFriendAct.class).setup();
        click(adding.get(), R.id.ll_mobile_contact);
        Activity contacts = next(adding.get());
        await(() -> screenText(contacts).contains("Dan"));
        // The exact joined text fixes the letter headers, the name order and each row's label.
        assertTrue(screenText(contacts), screenText(contacts).contains("B\nBob\n添加\nC\nCat\n已添加\nD\nDan\n邀请好友\n"));

        tap(contacts, "添加");
        Intent add = shadowOf(contacts).getNextStartedActivity();
        // The manifest's launch mode is checked because the next step stands in for singleTask
        // delivery.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(add.getComponent(), 0).launchMode);
        // The started intent is handed to the AddFriendAct that is already open through newIntent,
        // the way a singleTask relaunch would deliver it.
        adding.newIntent(add); // singleTask: the open AddFriendAct gets the number
        assertEquals("13700001262", ((EditText) adding.get().findViewById(R.id.etText)).getText().toString());

        tap(contacts, "邀请好友");
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("13900001264", sms.getStringExtra("address"));
        // The SMS body ends with the registration link built from the server URL and Ann's invite
        // code.
        assertTrue(sms.getStringExtra("sms_body").endsWith(Constants.SERVER_URL + "user/toregister/" + ann.getString("inviteCode")));
    }
}
