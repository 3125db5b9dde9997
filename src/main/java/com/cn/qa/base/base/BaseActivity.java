package com.cn.qa.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.tool.eventbus.Event;
import com.cn.qa.base.url.tool.HttpTool;
import com.cn.qa.base.utils.PermissionUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate sets the layout, act, gson and tool, registers the activity with
 * AppMgr and EventBus, then runs InitData (with the intent's extras, or an empty Bundle),
 * InitSetting and InitView.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseInterface {

	/**
	 * The request code of isPermission's request; GroupDescAct goes on only for 6.
	 */
	private static final int PERMISSION_REQUEST = 6;

	protected Activity act;
	protected Gson gson;
	protected HttpTool tool;

	protected abstract int layoutId();

	protected abstract void InitView();

	protected void InitData(Bundle data) {
	}

	protected void InitSetting() {
	}

	/**
	 * Results come here only with RESULT_OK; data may still be null.
	 */
	protected void onActResult(int requestCode, Intent data) {
	}

	/**
	 * The answer to isPermission's request; agree when every permission was granted.
	 */
	protected void onPermissionsResult(int requestCode, boolean agree) {
	}

	/**
	 * The type of each Event posted on EventBus.
	 */
	protected void EventMessage(int type) {
	}

	/**
	 * Click handler that subclasses bind with ButterKnife's @OnClick.
	 */
	public void ViewClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		act = this;
		gson = new Gson();
		tool = HttpTool.getInstance(this);
		AppMgr.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		Bundle extras = getIntent().getExtras();
		InitData(extras != null ? extras : new Bundle());
		InitSetting();
		InitView();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		AppMgr.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBaseEvent(Event event) {
		EventMessage(event.getBundle().getInt("type"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			onActResult(requestCode, data);
		}
	}

	/**
	 * True when every permission is held already. Otherwise they are requested and the answer
	 * comes to onPermissionsResult.
	 */
	protected boolean isPermission(String[] permissions) {
		List<String> missing = new ArrayList<>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onPermissionsResult(requestCode, PermissionUtils.allGranted(grantResults));
	}

	protected void hideKeyboard(IBinder token) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}

	/**
	 * May be called from any thread.
	 */
	@Override
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void BaseStartAct(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	public void BaseStartAct(Class<?> cls, Bundle value) {
		Intent intent = new Intent(this, cls);
		if (value != null) {
			intent.putExtras(value);
		}
		startActivity(intent);
	}

	@Override
	public void BaseStartActForResult(Class<?> cls, Bundle value, int code) {
		Intent intent = new Intent(this, cls);
		if (value != null) {
			intent.putExtras(value);
		}
		startActivityForResult(intent, code);
	}

	@Override
	public void Finish() {
		finish();
	}
}
