package com.cn.ralronor.qkl.mgr;

import android.app.Application;
import android.content.Context;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudConnectionStatusListener;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.im.ChatExtensionModule;
import com.cn.ralronor.qkl.utils.im.RedEnvelopeMessage;
import com.cn.ralronor.qkl.utils.im.RedEnvelopeProvider;
import com.cn.ralronor.qkl.utils.im.RedEnvelopeTipMessage;
import com.cn.ralronor.qkl.utils.im.RedEnvelopeTipProvider;
import com.cn.ralronor.qkl.utils.im.TransferMessage;
import com.cn.ralronor.qkl.utils.im.TransferProvider;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The app object: the process-wide context, the IM SDK (pointed at the server, with the app's
 * message types, their providers and the chat plugins) and the refresh layouts' defaults.
 */
public class MyApplication extends Application {

    /**
     * Set first thing in onCreate, so static code that runs before any screen can use it.
     */
    public static MyApplication app;

    public static Context getAppContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        RongIMClient.setServerInfo(Constants.SERVER_URL);
        RongIM.init(this);
        RongIM.setConnectionStatusListener(new RCloudConnectionStatusListener());
        // every client that decodes these tags must register the same types
        RongIM.registerMessageType(RedEnvelopeMessage.class);
        RongIM.registerMessageType(RedEnvelopeTipMessage.class);
        RongIM.registerMessageType(TransferMessage.class);
        RongIM.registerMessageTemplate(new RedEnvelopeProvider());
        RongIM.registerMessageTemplate(new RedEnvelopeTipProvider());
        RongIM.registerMessageTemplate(new TransferProvider());
        RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());

        QKLRefreshLoadTool.Init(R.color.colorF2F2F2, R.color.color_666666);
    }
}
