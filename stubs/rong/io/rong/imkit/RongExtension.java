// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A chat's input area: the input line with its send button, and a row with the plugin buttons of
 * the registered extension modules.
 */
public class RongExtension extends LinearLayout {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private EditText input;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Builds the input line and the plugin row for this conversation, shown in the given fragment. */
    public void setConversation(final Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        removeAllViews();
        setBackgroundColor(0xFFF4F4F4);
        setPadding(dp(8), dp(4), dp(8), dp(4));

        // This stub builds only a text line with a send button. The SDK's input area also switches
        // to voice input and opens an emoticon panel.
        LinearLayout line = new LinearLayout(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(getContext());
        input.setHint("输入消息");
        input.setMaxLines(4);
        line.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) return;
                RongIM.getInstance().sendMessage(
                        Message.obtain(getTargetId(), getConversationType(), TextMessage.obtain(text)), null);
                input.setText("");
            }
        });
        line.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The SDK keeps plugins on a grid board opened by a plus button. Here they sit in a
        // scrolling row that is always shown, and only when some module gives one.
        LinearLayout plugins = new LinearLayout(getContext());
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                TextView button = new TextView(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setTextSize(12);
                button.setGravity(Gravity.CENTER);
                button.setPadding(dp(10), dp(6), dp(10), dp(6));
                Drawable icon = plugin.obtainDrawable(getContext());
                if (icon != null) {
                    icon.setBounds(0, 0, dp(40), dp(40));
                    button.setCompoundDrawables(null, icon, null, null);
                    button.setCompoundDrawablePadding(dp(4));
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(fragment, RongExtension.this);
                    }
                });
                plugins.addView(button);
            }
        }
        if (plugins.getChildCount() > 0) {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.addView(plugins);
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
