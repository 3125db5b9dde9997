package com.cn.ralronor.qkl.im;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudListener;
import com.cn.ralronor.qkl.ui.two.RongChatAct;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two users connected through the stand-in server chat: Ann writes in her chat screen, Bob's
 * client fetches it, Bob's answer and a red envelope reach Ann's chat, drawn by the app's providers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    static boolean fetched(JSONObject user, String objectName, String content) throws Exception {
        JSONArray list = call("im/fetch", "token", user.getString("ryToken"), "after", "0").getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (m.getString("objectName").equals(objectName) && m.getString("content").contains(content)) return true;
        }
        return false;
    }

    @Test
    public void twoUsersExchangeTextAndRedEnvelopeIsDrawn() throws Exception {
        startServer();
        final JSONObject ann = user("Ann", "13700000871");
        final JSONObject bob = user("Bob", "13700000872");
        final String annId = ann.getString("id"), bobId = bob.getString("id");
        call("im/connect", "token", bob.getString("ryToken"));

        Application app = RuntimeEnvironment.getApplication();
        UserObj.getInstance().setUser(new Gson().fromJson(ann.toString(), UserData.class));
        final String[] connected = new String[1];
        RCloudTool.getInstance().InitUser(app, annId, "Ann", "", ann.getString("ryToken"), new RCloudListener() {
            @Override
            public void onTokenIncorrect() {
                connected[0] = "token";
            }

            @Override
            public void onSuccess(String s) {
                connected[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                connected[0] = e.name();
            }
        });
        await(() -> connected[0] != null);
        assertEquals(annId, connected[0]);
        RCloudTool.getInstance().addUserInfo(bobId, "Bob", "");

        // Ann opens the chat with Bob and writes to him
        RCloudTool.getInstance().startPrivateChat(app, bobId, "Bob");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("rong://com.cn.ralronor.qkl/conversation/private?targetId=" + bobId + "&title=Bob",
                intent.getData().toString());
        final RongChatAct chat = Robolectric.buildActivity(RongChatAct.class, intent).setup().get();
        final View content = chat.findViewById(R.id.rong_content);
        await(() -> find(content, EditText.class, null) != null);
        find(content, EditText.class, null).setText("你好Bob");
        find(content, TextView.class, "发送").performClick();
        await(() -> find(content, TextView.class, "你好Bob") != null);
        await(() -> fetched(bob, "RC:TxtMsg", "你好Bob"));

        // Bob answers, then sends a red envelope; both reach Ann's open chat
        call("im/send", "token", bob.getString("ryToken"), "type", "PRIVATE", "targetId", annId,
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"收到\"}");
        call("im/send", "token", bob.getString("ryToken"), "type", "PRIVATE", "targetId", annId,
                "objectName", "XP:RedMsg", "content", "{\"redId\":\"9\",\"name\":\"恭喜发财\"}");
        await(() -> find(content, TextView.class, "恭喜发财") != null);
        assertNotNull(find(content, TextView.class, "收到"));
        TextView name = find(content, TextView.class, "恭喜发财");
        assertEquals(R.id.tv_name_left, name.getId());
        assertTrue(((View) name.getParent()).isShown());
    }
}
