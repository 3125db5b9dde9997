/*
 * Lets the user write a post with text and up to nine images, then submits it. list holds the
 * chosen image paths followed, while there are fewer than nine, by the END marker "##", which the
 * adapter shows as the add tile; isAll is set when nine images fill list with no marker. Picking
 * goes through a permission check, a popup and SImagePicker, and its result comes back through
 * onActResult. getEffect passes each image through ImageUtil into a new file and records the paths
 * in decodeList, which TopicSave uploads and delFile deletes after a successful post or on back.
 */
package com.cn.ralronor.qkl.ui.three;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.helper.image.SImagePicker;
import com.cn.qa.base.helper.image.util.FileUtil;
import com.cn.qa.base.helper.showimg.BigImageAct;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.ImageUtil;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.ReleaseTopicAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.tool.event.EventSend;
import com.cn.ralronor.qkl.ui.dialog.HeadPopupWindow;
import com.cn.ralronor.qkl.utils.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ReleaseTopicAct extends QABaseActivity {
    @BindView(R.id.viewTop)
    View viewTop;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.btnEnter)
    Button btnEnter;

    private final int PERMISSIONS = 2;
    private ReleaseTopicAdapter adapter;
    /**
     * Image paths plus an optional trailing END marker; this list is shared with
     * ReleaseTopicAdapter.
     */
    private List<String> list = new ArrayList<>();
    private boolean isAll = false;
    public static final int REQUEST_CODE_IMAGE = 1;
    public static final String END = "##";
    /**
     * Base directory for processed copies; getEffect writes them under path + "image/".
     */
    public final String path = Environment.getExternalStorageDirectory() + "/qkl";
    /**
     * Output paths from the latest getEffect call; cleared on each call and read by delFile.
     */
    private List<String> decodeList = new ArrayList<>();

    public static void show(BaseInterface act) {
        act.BaseStartAct(ReleaseTopicAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_release_dynamic;
    }

    @Override
    protected void InitView() {
        setTitle("发布动态", true);
        initRecyclerView();
    }

    @OnClick({R.id.btnEnter})
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                // The button stays disabled until the request's end state re-enables it in
                // listener, so repeated taps do not send the post twice.
                btnEnter.setEnabled(false);
                TopicSave();
                break;
        }
    }

    private void initRecyclerView() {
        // Four-column grid of image tiles.
        RecyclerViewTool.GridLayoutMgr(this, recyclerView, 4, 0, false);
        if (adapter == null) {
            adapter = new ReleaseTopicAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                switch (v.getId()) {
                    case R.id.ivImage:
                        hideKeyboard(v.getWindowToken());
                        if (!isAll) {
                            // While the list is not full, the last position is the END tile, so
                            // tapping it starts picking; any other tile opens the preview.
                            if (position == list.size() - 1) {
                                // When isPermission returns false, the popup is opened instead
                                // from onPermissionsResult once the user agrees.
                                String[] permissions = PermissionUtils.permission(true, true, true, true);
                                if (isPermission(permissions)) {
                                    showSelectPop();
                                }
                            } else {
                                startLook(position);
                            }
                        } else {//如果9张图片都全了，就不用判断了，直接点击预览图片
                            startLook(position);
                        }
                        break;
                    case R.id.ivDel:
                        //移除数据
                        list.remove(position);
                        //刷新适配器
                        adapter.notifyItemRemoved(position);
                        // Removing from a full list leaves eight images and no marker, so END is
                        // added back: nine images minus one gives eight plus the add tile.
                        if (isAll) {//之前已满九张时，补回末尾的##
                            //添加到list中
                            list.add(END);
                            //设置状态为false
                            isAll = false;
                        }
                        // A full refresh follows the removal notice because the trailing tile may
                        // have just been added.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // Called with null at start, so an empty list gets only the END tile.
        showSelectImage(null);
    }

    private void startLook(int position) {
        // The preview uses the processed copies from getEffect, whose positions match list without
        // the marker.
        BigImageAct.ShowBigImage(act, position, getEffect(), 0, true);
    }

    private void showSelectPop() {
        final HeadPopupWindow headPopupWindow = HeadPopupWindow.getInstance();
        headPopupWindow.show(this, viewTop);
        headPopupWindow.setViewClick(new HeadPopupWindow.ViewClick() {
            @Override
            public void onViewClick(View v, int type) {
                switch (v.getId()) {
                    case R.id.btnPhoto:
                        // The gallery pick is capped at the free slots: with 6 images chosen,
                        // maxCount is 3. getEffect() is called here for its size, but it also
                        // rewrites the processed copies.
                        SImagePicker.from(ReleaseTopicAct.this).maxCount(9 - getEffect().size()).rowCount(3).showCamera(false).showStartCamera(false).pickMode(SImagePicker.MODE_IMAGE).forResult(REQUEST_CODE_IMAGE);
                        break;
                    case R.id.btnCamera:
                        String imagePath = System.currentTimeMillis() + ".jpg";
                        // A camera capture is written to the inner image cache under a millisecond
                        // timestamp name and returns through the same request code.
                        SImagePicker.from(ReleaseTopicAct.this).pickMode(SImagePicker.MODE_IMAGE).showCamera(true).showStartCamera(true).cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(imagePath)).forResult(REQUEST_CODE_IMAGE);
                        break;
                }
            }
        });
    }

    /**
     * 显示选择的照片，imageList 可为 null；
     * 先移除末尾的##，再加入新图片，不足九张时在末尾加##，满九张时设置状态为满
     */
    private void showSelectImage(List<String> imageList) {
        isAll = false;
        // For example, [a, b, ##] plus [c] becomes [a, b, c] and then [a, b, c, ##]; eight images
        // plus the marker plus one pick gives nine images, isAll true and no marker.
        if (list.size() != 0) {
            //移除最后一个图片##
            list.remove(list.size() - 1);
        }
        if (imageList != null) {
            //添加进集合中
            list.addAll(imageList);
        }
        //判断一下是否达到9张
        if (list.size() < 9) {
            //如果没有达到就添加##  设置状态为未满
            list.add(END);
            isAll = false;
        } else {
            //如果达到了 直接设置状态为满
            isAll = true;
        }
        adapter.notifyDataSetChanged();
    }

    private List<String> getEffect() {
        List<String> effectList = new ArrayList<>();
        effectList.addAll(list);
        // When the list is not full, its last entry is the marker, which is dropped so only real
        // images are processed.
        if (!isAll) {
            //如果不满九张就把后面的##去除
            effectList.remove(effectList.size() - 1);
        }
        // decodeList is cleared and refilled, and the method returns that field itself, so callers
        // hold the shared list.
        decodeList.clear();
        for (int i = 0; i < effectList.size(); i++) {
            // Each image is written to a new file named by the current time, and the returned path
            // goes into decodeList.
            String imgPath = ImageUtil.decodeBitmapFromResource(effectList.get(i), path + "image/", System.currentTimeMillis() + ".jpg", 400, 800);
            decodeList.add(imgPath);
        }
        return decodeList;
    }

    /**
     * Upload callbacks post every step to the UI thread; the end state re-enables btnEnter.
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
                        btnEnter.setEnabled(true);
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
                    // Parsing runs on the UI thread because analysis shows toasts and may finish
                    // the activity.
                    analysis(id, obj);
                }
            });
        }
    };


    private void TopicSave() {
        String content = getIdStr(R.id.etContent);
        // Sends the text from etContent with freshly processed image paths; the result arrives at
        // listener.
        urlTool.TopicSave(content, getEffect(), listener);
    }

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 17:
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    showToast(bean.getDesc());
                    // Code 1 means success: the temporary copies are deleted, an UpdateTopic event
                    // is sent and the activity closes. Any other code only shows the server's
                    // desc.
                    if (bean.getCode() == 1) {
                        delFile();
                        EventSend.getInstance().UpdateTopic();
                        finish();
                    }
                } else {
                    showToast("发布动态失败");
                }
                break;
        }
    }

    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                // The picker returns the chosen paths in EXTRA_RESULT_SELECTION.
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                showSystem(pathList.toString());
                showSelectImage(pathList);
                break;
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        // Reached after the permission request made from the add tile; a refusal leaves the screen
        // as it is.
        if (agree) {
            showSelectPop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the processed copies from the last getEffect call when the user leaves without
        // posting.
        delFile();
    }

    //删除临时文件
    private void delFile() {
        for (int i = 0; i < decodeList.size(); i++) {
            FileUtil.deleteFile(decodeList.get(i));
        }
    }
}
