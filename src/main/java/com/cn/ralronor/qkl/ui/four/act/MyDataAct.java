/*
 * Shows and edits the user's basic profile. On init UserHome fetches the profile (id 21) and
 * showUser draws the avatar and nickname. Tapping the head checks permissions, then a popup lets
 * the user take or pick an avatar, which is cropped to AVATAR_FILE_NAME in the image cache. The
 * picker returns under REQUEST_CODE_AVATAR, and a single path is uploaded through UserUpdateHead
 * (id 26). A successful upload writes the new head into the UserObj singleton and registers the
 * user with RCloudTool. Tapping the name opens UpdateUserDataAct with CODE, and on return the user
 * is redrawn from UserObj.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.helper.image.SImagePicker;
import com.cn.qa.base.helper.image.util.FileUtil;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.CircleImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.ui.dialog.HeadPopupWindow;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.cache.CacheManager;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyDataAct extends QABaseActivity {

    @BindView(R.id.ivImage)
    CircleImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.viewTop)
    View viewTop;

    public static void show(BaseInterface act) {
        act.BaseStartAct(MyDataAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_my_data;
    }

    @Override
    protected void InitView() {
        setTitle("基本信息", true);
        UserHome();
    }

    /**
     * Inside ViewClick a local array named PERMISSIONS shadows this field.
     */
    private final int PERMISSIONS = 2;

    @Override
    @OnClick({R.id.llHead, R.id.llName})
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.llHead:
                String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
                // If isPermission is false the popup is not opened here; onPermissionsResult opens
                // it once the user agrees.
                if (isPermission(PERMISSIONS))
                    showSelectHead();
                break;
            case R.id.llName:
                // The current name text is passed along with CODE, and onActResult handles CODE by
                // redrawing from UserObj.
                UpdateUserDataAct.show(MyDataAct.this, getIdStr(R.id.tvName), CODE);
                break;
        }
    }

    /**
     * CODE (3) differs from REQUEST_CODE_AVATAR (1), so the switch in onActResult can tell the two
     * results apart.
     */
    private final int CODE = 3;

    private void showSelectHead() {
        HeadPopupWindow headPopupWindow = HeadPopupWindow.getInstance();
        headPopupWindow.show(this, viewTop);
        headPopupWindow.setViewClick(new HeadPopupWindow.ViewClick() {
            @Override
            public void onViewClick(View v, int type) {
                switch (v.getId()) {
                    case R.id.btnCamera:
                        // The camera and gallery branches differ only in their camera flags. Both
                        // crop to the same cache file and return with REQUEST_CODE_AVATAR.
                        SImagePicker
                                .from(MyDataAct.this)
                                .pickMode(SImagePicker.MODE_AVATAR)
                                .showCamera(true)
                                .showStartCamera(true)
                                .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))
                                .forResult(REQUEST_CODE_AVATAR);
                        break;
                    case R.id.btnPhoto:
                        SImagePicker
                                .from(MyDataAct.this)
                                .pickMode(SImagePicker.MODE_AVATAR)
                                .showCamera(false)
                                .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))
                                .forResult(REQUEST_CODE_AVATAR);
                        break;
                }
            }
        });
    }

    /**
     * This is shared by both picker branches and matched in onActResult.
     */
    public static final int REQUEST_CODE_AVATAR = 1;
    /**
     * The same name is used for the crop output path and for the deleteFile call after the upload
     * response.
     */
    public static final String AVATAR_FILE_NAME = "avatar.png";

    private void UserHome() {
        urlTool.UserHome(listener);
    }

    private void UserUpdateHead(String path) {
        urlTool.UserUpdateHead(path, listener);
    }

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 26:
                // Avatar update response. The server's desc is shown as a toast, and on success
                // (code 1) the returned data is taken as the new head path.
                DataBean headBean = getBean(obj.toString(), DataBean.class);
                if (headBean != null) {
                    showToast(headBean.getDesc());
                    // deleteFile is called after every parsed upload response, whether the code is
                    // 1 or not.
                    FileUtil.deleteFile(AVATAR_FILE_NAME);
                    String head = (String) headBean.getData();
                    UserObj userObj = UserObj.getInstance();
                    UserData user = userObj.getUser();
                    // If the code is not 1 or no user is stored, UserObj is left as it was and
                    // showUser redraws the old user.
                    if (user != null && headBean.getCode() == 1) {
                        user.setHead(head);
                        // Writing the user back into the singleton is what lets the CODE branch of
                        // onActResult show the new head later.
                        userObj.setUser(user);
                        // RCloudTool gets the user id as a string, the nickname and the full image
                        // URL built from the new head path.
                        RCloudTool.getInstance().addUserInfo(String.valueOf(user.getId()),user.getNick(), CloubTool.getInstance().getImageUrl(user.getHead()));
                    }
                    showUser(user);
                }
                break;
            case 21:
                // The profile is parsed with UserData as the data type and only displayed; it is
                // not written to UserObj here.
                DataBean bean = getBean(obj.toString(), DataBean.class, UserData.class);
                if (bean != null) {
                    UserData data = (UserData) bean.getData();
                    showUser(data);
                }
                break;
        }
    }

    private void showUser(UserData data) {
        // A null user, for example from the upload branch when none is stored, leaves the avatar
        // and name as they are.
        if (data != null) {
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()), R.mipmap.bb64, ivImage);
            tvName.setText(data.getNick());
        }
    }

    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AVATAR:
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                boolean isSelectedOriginal = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                showSystem(pathList.toString());
                // Only exactly one selected path is uploaded; an empty or larger selection sends
                // nothing.
                if (pathList.size() == 1) {
                    UserUpdateHead(pathList.get(0));
                }
                break;
            case CODE:
                // No request is made here; whatever user the singleton holds now is shown.
                UserData userData = UserObj.getInstance().getUser();
                showUser(userData);
                break;
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        // If permission is refused, nothing further happens.
        if (agree)
            showSelectHead();
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both UserHome and UserUpdateHead go through this listener, so every request
                    // toggles the same loading view.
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

}
