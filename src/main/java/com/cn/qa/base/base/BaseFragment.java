package com.cn.qa.base.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cn.qa.base.tool.eventbus.Event;
import com.cn.qa.base.url.tool.HttpTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every fragment. Each onCreateView inflates layoutId() afresh, sets act and tool, then
 * runs InitData (with the arguments, or an empty Bundle), InitSetting and InitView. The fragment
 * is on EventBus from onCreate to onDestroy, so it gets events while its view is gone too.
 */
public abstract class BaseFragment extends Fragment implements BaseInterface {

	protected Activity act;
	protected HttpTool tool;

	protected abstract int layoutId();

	protected abstract void InitView(View view);

	protected void InitData(Bundle data) {
	}

	protected void InitSetting(View v) {
	}

	/**
	 * The type of each Event posted on EventBus.
	 */
	protected void EventMessage(int type) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		act = getActivity();
		tool = HttpTool.getInstance(act);
		Bundle args = getArguments();
		InitData(args != null ? args : new Bundle());
		InitSetting(view);
		InitView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBaseEvent(Event event) {
		EventMessage(event.getBundle().getInt("type"));
	}

	/**
	 * May be called from any thread; nothing shows before the fragment has had an activity.
	 */
	@Override
	public void showToast(final String msg) {
		final Activity a = act != null ? act : getActivity();
		if (a == null) {
			return;
		}
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(a.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void BaseStartAct(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	@Override
	public void BaseStartAct(Class<?> cls, Bundle value) {
		Intent intent = new Intent(getActivity(), cls);
		if (value != null) {
			intent.putExtras(value);
		}
		startActivity(intent);
	}

	@Override
	public void BaseStartActForResult(Class<?> cls, Bundle value, int code) {
		Intent intent = new Intent(getActivity(), cls);
		if (value != null) {
			intent.putExtras(value);
		}
		startActivityForResult(intent, code);
	}

	@Override
	public void Finish() {
		if (act != null) {
			act.finish();
		}
	}
}
