/*
 * Checks the server for a newer app version. checkVersion first requests permission to write
 * external storage and only calls appversionGet once that permission is granted. The response goes
 * to the caller's listener, which must pass the JSON to checkUpdate. checkUpdate either reports
 * that no update is available or parses the data into a VersionBean for CheckVersionUtil.
 */
package com.cn.ralronor.qkl.utils.tools;

import android.Manifest;
import android.content.Context;

import com.cn.qa.base.url.tool.ResultListener;
import com.cn.ralronor.qkl.bean.VersionBean;
import com.cn.ralronor.qkl.url.URLTool;
import com.cn.ralronor.qkl.utils.CheckVersionUtil;
import com.cn.ralronor.qkl.utils.MyToast;
import com.cn.ralronor.qkl.utils.PermissionTools;
import com.google.gson.Gson;

import org.json.JSONObject;

public class XPVersionUtil {
    private Context context;

    private CheckVersionUtil versionUtil;

    /**
     * When false, the "no update" toast is suppressed; the flag is also passed on to
     * CheckVersionUtil.checkUpdate.
     */
    private boolean suggestUpdate;

    public XPVersionUtil(Context context,String appName){ this(context,appName,true);}

    public XPVersionUtil(Context context,String appName,boolean suggestUpdate){
        this.versionUtil = new CheckVersionUtil(context, appName);
        this.context = context;
        this.suggestUpdate = suggestUpdate;
    }

    public void checkVersion(final URLTool urlTool, final ResultListener listener){
        new PermissionTools(this.context).requestPermissionDefault(new PermissionTools.PermissionCallBack() {
            @Override
            public void onSuccess() { httpCheckVersion(urlTool,listener);}
            @Override
            public void onCancel(){}
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void httpCheckVersion(URLTool urlTool,ResultListener listener){
        urlTool.appversionGet(listener);
    }


    public void checkUpdate(JSONObject obj) {
        JSONObject jsonObject = obj.optJSONObject("data");
        // A missing data object is treated as meaning the app is already up to date.
        if (jsonObject==null) {
            if (suggestUpdate) MyToast.showToast(context, "当前为最新版本，不需要更新");
        }else{
            VersionBean versionBean = new Gson().fromJson(jsonObject.toString(), VersionBean.class);
            versionUtil.checkUpdate(versionBean, suggestUpdate);
        }
    }


    public void closeMustUpdateDialog() {
        if (this.versionUtil!=null)
        versionUtil.closeMustUpdateDialog();
    }
}
