/*
 * Runs an app update check in two steps: checkVersion asks for write-external-storage permission
 * and, only once it is granted, has URLTool fetch the version info, handing the server reply to
 * the caller's ResultListener. The caller then passes that reply to checkUpdate. checkUpdate turns
 * its data object into a VersionBean with Gson and leaves the decision and any dialog to
 * CheckVersionUtil, shaped by suggestUpdate.
 */
package com.cn.ralronor.qkl.utils;

import android.Manifest;
import android.content.Context;

import com.cn.qa.base.url.tool.ResultListener;
import com.cn.ralronor.qkl.bean.VersionBean;
import com.cn.ralronor.qkl.url.URLTool;
import com.google.gson.Gson;

import org.json.JSONObject;

public class XPVersionUtil {

	private CheckVersionUtil versionUtil;
	private Context context;

	private boolean suggestUpdate;//是否弹出对话框(true，手动检查更新；false，自动检查更新)

	/**
	 * 检查版本
	 */
	public XPVersionUtil(Context context, String appName){
        // Defaults to the manual-check mode, so the user is told the result even when no update
        // exists.
        this(context, appName,true);
    }

	public XPVersionUtil(Context context, String appName, boolean suggestUpdate){
		
		versionUtil = new CheckVersionUtil(context, appName);
		this.context = context;
		this.suggestUpdate = suggestUpdate;
	}

	/**
	 * 版本检查
	 * @param urlTool
	 * @param rl
	 */
	public void checkVersion(final URLTool urlTool, final ResultListener rl) {

		/**
		 * 申请权限
		 */
		PermissionTools permissionTools = new PermissionTools(context);
		permissionTools.requestPermissionDefault(new PermissionTools.PermissionCallBack() {
			@Override
			public void onSuccess() {//已同意权限
				httpCheckVersion(urlTool,rl);
			}

			// When permission is refused nothing happens: no request is made and rl is never
			// called.
			@Override
			public void onCancel() {
			//拒绝权限
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 版本检查
	 */
	private void httpCheckVersion(URLTool urlTool, ResultListener rl){
		urlTool.appversionGet(rl);
	}

	/**
	 * 判断是否更新
	 */
	public void checkUpdate(JSONObject response){
		JSONObject object = response.optJSONObject("data");
		if(object==null){
			if (suggestUpdate) {
				MyToast.showToast(context, "当前为最新版本，不需要更新");
			}
			return;
		}
		VersionBean versionBean = new Gson().fromJson(object.toString(), VersionBean.class);
		versionUtil.checkUpdate(versionBean, suggestUpdate);
	}

    /**
     * 关闭强制更新提示的dialog
     */
    public void closeMustUpdateDialog(){
        if(versionUtil!=null){
            versionUtil.closeMustUpdateDialog();
        }
    }
}
