/*
 * Process-wide holder of the logged-in UserData, kept in memory and mirrored as Gson JSON under
 * the key "user" in SharedAccount. setUser updates the memory copy and writes it straight through.
 * getUser reloads from the saved JSON only when the memory copy is null. The session id and user
 * id helpers read through that same path.
 */
package com.cn.ralronor.qkl.bean.save;

import com.cn.qa.base.utils.SharedAccount;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.google.gson.Gson;

public class UserObj {

    private static UserObj instance = null;

    public static UserObj getInstance() {
        // Creation is locked on the class, so concurrent first calls build only one instance.
        synchronized (UserObj.class){
            if (instance == null){
                instance = new UserObj();
            }
        }
        return instance;
    }

    private UserObj() {
    }

    private UserData user;

    public void setUser(UserData bean) {
        user = bean;
        save();
    }

    private void save() {
        // The whole user object is serialized again on every setUser call.
        SharedAccount.getInstance(MyApplication.app).saveOther("user", new Gson().toJson(user));
    }

    public UserData getUser() {
        if (user == null) {
            user = new Gson().fromJson(SharedAccount.getInstance(MyApplication.app).getKey("user"), UserData.class);
        }
        return user;
    }

    public String getSessionId() {
        // When nothing is in memory yet, this goes through getUser, which loads the user from the
        // stored JSON.
        return (user != null) ? user.getSessionId() : getUser().getSessionId();
    }

    public int getUserId() {
        return (user != null) ? user.getId() : getUser().getId();
    }
}
