/*
 * Fragment counterpart of QABaseActivity. InitSetting applies the translucent status bar to the
 * host activity, binds ButterKnife to this fragment and its root view, and fetches URLTool.
 * Top-bar setup works on a view the fragment passes in and ends by calling the InitTitle hook. The
 * loading dialog is borrowed from the host when the host is a QABaseActivity.
 */
package com.cn.ralronor.qkl.base;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseFragment;
import com.cn.qa.base.bean.tool.GsonTool;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.url.URLTool;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.bar.StatusBarCompat;

public abstract class QABaseFragment extends BaseFragment {

    public static String TAG = "QA";

    public URLTool urlTool;

    protected TextView tvTopTitle;
    protected ImageView ivTopLeft;
    protected FrameLayout flTopRight;
    protected ImageView ivTopRight;
    protected TextView tvTopRight;

    @Override
    protected void InitSetting(View v) {
        super.InitSetting(v);
        // There is no haveBar flag here, so a subclass that wants no change overrides
        // setStatusBar.
        setStatusBar();
        // Binding targets this fragment with v as root, so annotated fields resolve inside the
        // fragment's own view.
        ButterKnife.bind(this, v);
        urlTool = URLTool.getInstance(act);
    }

    protected void setStatusBar() {
        StatusBarCompat.translucentStatusBar(act, false);
    }

    protected void setTitle(View view, String title) {
        setTitle(view, title, "", 0, false);
    }

    protected void setTitle(View view, String title, boolean isExit) {
        setTitle(view, title, "", 0, isExit);
    }

    protected void setTitle(View view, String title, String subTitle, boolean isExit) {
        setTitle(view, title, subTitle, 0, isExit);
    }

    protected void setTitle(View view, String title, int subImg, boolean isExit) {
        setTitle(view, title, "", subImg, isExit);
    }

    /**
     * Needs a view that contains llTop, such as the fragment's root; without llTop nothing changes
     * and InitTitle is not called. When both subTitle and subImg are given, the image wins because
     * its block runs after the text block and hides the text.
     */
    protected void setTitle(View view, String title, String subTitle, int subImg, boolean isExit) {
        LinearLayout llTop = view.findViewById(R.id.llTop);
        if (llTop != null) {
            tvTopTitle = ButterKnife.findById(llTop, R.id.tvTopTitle);
            ivTopLeft = ButterKnife.findById(llTop, R.id.ivTopLeft);
            flTopRight = ButterKnife.findById(llTop, R.id.flTopRight);
            ivTopRight = ButterKnife.findById(llTop, R.id.ivTopRight);
            tvTopRight = ButterKnife.findById(llTop, R.id.tvTopRight);

            tvTopTitle.setText(title);
            ivTopLeft.setVisibility(View.GONE);
            flTopRight.setVisibility(View.GONE);

            if (!StringUtil.isEmpty(subTitle)) {
                flTopRight.setVisibility(View.VISIBLE);
                tvTopRight.setVisibility(View.VISIBLE);
                ivTopRight.setVisibility(View.GONE);
                tvTopRight.setText(subTitle);
            }
            if (subImg != 0) {
                flTopRight.setVisibility(View.VISIBLE);
                ivTopRight.setVisibility(View.VISIBLE);
                tvTopRight.setVisibility(View.GONE);
                ivTopRight.setImageResource(subImg);
            }
            // The right area gets this listener even while hidden, routing later taps to
            // onRightClick.
            flTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick(v);
                }
            });
            if (isExit == true) {
                ivTopLeft.setVisibility(View.VISIBLE);
                ivTopLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes through the host activity, not just this fragment.
                        act.onBackPressed();
                    }
                });
            }
            // Runs after the bar is configured, so overrides can adjust the bar fields set above.
            InitTitle();
        }
    }

    protected void InitTitle(){}

    protected void onRightClick(View v) {

    }


    protected void showLoading() {
        // Does nothing when the host activity is not a QABaseActivity.
        if (act instanceof QABaseActivity) {
            ((QABaseActivity) act).showLoading();
        }
    }

    protected void hideLoading() {
        if (act instanceof QABaseActivity) {
            ((QABaseActivity) act).hideLoading();
        }
    }


    protected <T> T getBean(String json, Class<T> cls) {
        return GsonTool.getGson(json, cls, Object.class, 0);
    }

    protected <T> T getBean(String json, Class<T> parentClass, Class childClass) {
        return GsonTool.getGson(json, parentClass, childClass, 0);
    }
    protected <T> T getListBean(String json, Class<T> parentClass, Class childClass){
        // Same as getBean except for the trailing 1, which selects GsonTool's list form.
        return GsonTool.getGson(json, parentClass, childClass, 1);
    }

    /**
     * 调试模式下打印日志
     *
     * @param title 日志内容
     */
    protected void showSystem(String title) {
        if (Constants.debug) {
            Log.i(TAG, title);
        }
    }
}
