/*
 * Lets the user create a group chat for member ids passed in the launch bundle. The user picks an
 * avatar through a popup and an image picker, types a name, and submits. ViewClick sends taps
 * either to the permission-gated avatar popup or to GroupCreate, which checks ids, name and image
 * before sending the request with the shared listener. The listener moves network callbacks onto
 * the UI thread, where analysis handles the creation reply: it opens the new group's chat,
 * registers the group with RCloudTool and closes the screen. The picked image path stays in the
 * image field from onActResult until onDestroy passes it to FileUtil.deleteFile.
 */
package com.cn.ralronor.qkl.ui.two;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.helper.image.SImagePicker;
import com.cn.qa.base.helper.image.util.FileUtil;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.ui.dialog.HeadPopupWindow;
import com.cn.ralronor.qkl.utils.cache.CacheManager;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 创建群组
 */
public class CreateGroupAct extends QABaseActivity {
    private final int PERMISSIONS = 2;
    public static final int REQUEST_CODE_AVATAR = 1;
    /**
     * Static and mutable, so all instances share it. Each popup choice overwrites it with the
     * current millisecond time plus .jpg, for example 123456789.jpg, so every pick gets a new crop
     * file name.
     */
    public static String AVATAR_FILE_NAME = "avatar.png";//文件名
    /**
     * name is read from the text field on submit, ids comes from the launch bundle, and image
     * holds the single path returned by the picker. All three must be non-empty before the create
     * request is sent.
     */
    private String name,ids,image;
    @BindView(R.id.viewTop)
    View viewTop;
    @BindView(R.id.ivImage)
    RoundImageView ivImage;

    /**
     * Puts the member ids under the key "ids", which InitData reads back.
     */
    public static void show(BaseInterface act, String ids) {
        Bundle data = new Bundle();
        data.putString("ids", ids);
        act.BaseStartAct(CreateGroupAct.class, data);
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        ids = data.getString("ids");
    }

    @Override
    protected int layoutId() {
        return R.layout.a_create_group;
    }

    @Override
    protected void InitView() {
        this.setTitle("创建群组", true);
    }

    @OnClick({R.id.btnEnter, R.id.ivImage})
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivImage:
                String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
                // If isPermission reports the permissions are not held, the popup is not shown
                // here; onPermissionsResult opens it once the user agrees.
                if (isPermission(PERMISSIONS)) {
                    showSelectHead();
                }
                break;
            case R.id.btnEnter:
                GroupCreate();
                break;
        }
    }

    /**
     * 显示弹框
     */
    private void showSelectHead() {
        HeadPopupWindow headPopupWindow = HeadPopupWindow.getInstance();
        headPopupWindow.show(this, viewTop);

        headPopupWindow.setViewClick(new HeadPopupWindow.ViewClick() {
            @Override
            public void onViewClick(View v, int type) {
                // Renamed on every choice, before either branch runs, so the crop path given to
                // the picker always uses a fresh name.
                AVATAR_FILE_NAME = System.currentTimeMillis() + ".jpg";
                switch (v.getId()) {
                    case R.id.btnPhoto:
                        // Picks from the gallery in avatar mode without a camera entry. The result
                        // comes back to onActResult under REQUEST_CODE_AVATAR.
                        SImagePicker
                                .from(CreateGroupAct.this)
                                .pickMode(SImagePicker.MODE_AVATAR)
                                .showCamera(false)
                                .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))//设置裁剪图片的路径
                                .forResult(REQUEST_CODE_AVATAR);
                        break;
                    case R.id.btnCamera:
                        // Same picker, but it starts the camera directly. Both branches share one
                        // request code, so onActResult treats their results alike.
                        SImagePicker
                                .from(CreateGroupAct.this)
                                .pickMode(SImagePicker.MODE_AVATAR)
                                .showCamera(true)
                                .showStartCamera(true)
                                .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))//设置裁剪图片的路径
                                .forResult(REQUEST_CODE_AVATAR);
                        break;
                }
            }
        });
    }

    /**
     * Each callback posts its work through runOnUiThread, so loading state, toasts and parsing run
     * on the UI thread whichever thread the request reports from.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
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

    /**
     * 创建群聊天
     */
    private void GroupCreate() {
        name = getIdStr(R.id.etText);
        // Missing member ids cannot be fixed on this screen, so it closes after the toast. An
        // empty name or image only shows a toast and lets the user try again.
        if (StringUtil.isEmpty(ids)) {
            showToast("请先选择创建加入的用户");
            finish();
        } else if (StringUtil.isEmpty(name)) {
            showToast("群名称不能为空");
        } else if (StringUtil.isEmpty(image)) {
            showToast("群头像不能为空");
        } else {
            // The reply arrives through listener.success and is handled in analysis.
            urlTool.GroupCreate(name,image,ids, listener);
        }
    }

    /**
     * 解析
     *
     * @param id
     * @param obj
     */
    private void analysis(int id, JSONObject obj) {
        // Only id 32 is handled; responses with any other id are ignored.
        switch (id) {
            case 32:
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    showToast(bean.getDesc());
                    // A code of 1 counts as success. Any other code only shows the server's desc
                    // text and keeps the screen open for another try.
                    if (bean.getCode() == 1) {
                        FileUtil.deleteFile(AVATAR_FILE_NAME);
                        // Reports RESULT_OK to the caller before the screen finishes.
                        setResult(RESULT_OK);
                        // The data payload is cast to String and used as the group id both for
                        // opening the chat and for registering the group locally, which gets an
                        // empty image string.
                        String groupId = (String) bean.getData();
                        RCloudTool.getInstance().startGroupChat(this, groupId, name);

                        RCloudTool.getInstance().addGroup(groupId, name,"");

                        finish();
                    }
                } else {
                    showToast("服务器异常");
                }
                break;
        }
    }

    /**
     * 选择结果
     *
     * @param requestCode
     * @param data
     */
    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AVATAR:// 然后图片显示出来
                // The picker returns its selection under EXTRA_RESULT_SELECTION. Only a list of
                // exactly one path becomes the avatar; any other size leaves image unchanged.
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);//是否选择了原图
                showSystem(pathList.toString());
                if (pathList.size() == 1) {
                    image = pathList.get(0);
                    // Loads the picked path into ivImage using the application context, with
                    // R.mipmap.bb33 passed alongside.
                    GlideUtil.loadImage(MyApplication.getAppContext(), image, R.mipmap.bb33, ivImage);
                }
                break;
        }
    }

    /**
     * 请求权利
     *
     * @param requestCode
     * @param agree       是否同意
     */
    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        if (agree) {
            showSelectHead();
        }
    }
    @Override
    protected void onDestroy() {
        // The chosen avatar path goes to FileUtil.deleteFile whenever the screen is destroyed,
        // whether or not the group was created.
        if (!StringUtil.isEmpty(image)) {
            FileUtil.deleteFile(image);
        }
        super.onDestroy();
    }
}
