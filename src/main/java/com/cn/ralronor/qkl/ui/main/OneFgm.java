/*
 * Message tab: it hosts the chat SDK's conversation list inside flContent and fetches the user's
 * groups from the server, registering each group's id, name and image with RCloudTool. The group
 * fetch and the list build happen on the first InitView and again after a LOGOUT event, which
 * isFirst tracks. The conversation list is also rebuilt on pull-to-refresh and on an
 * UPDATA_CONVERSATION event. Server replies reach listener, which hands them to analysis on the UI
 * thread, where each group-list reply replaces allList wholesale.
 */
package com.cn.ralronor.qkl.ui.main;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cn.qa.base.bean.ListBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.MyConversationListAdapter;
import com.cn.ralronor.qkl.base.RongQABaseFragment;
import com.cn.ralronor.qkl.bean.Group;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.event.EventType;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.ui.common.SearchAct;
import com.cn.ralronor.qkl.ui.dialog.AddPopupWindow;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class OneFgm extends RongQABaseFragment {
	private static OneFgm instance;

	@BindView(R.id.flContent)
	FrameLayout flContent;

	@BindView(R.id.flTopRight1)
	FrameLayout	flTopRight1;
	@BindView(R.id.ivTopRight1)
	ImageView	ivTopRight1;
	@BindView(R.id.llParentTop)
	LinearLayout llParentTop;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;

	private ConversationListFragment	listFragment;
	private String						packageName;
	private Uri							uri;
	/**
	 * True until the first InitView finishes. InitView sets it to false and a LOGOUT event sets it
	 * back, so the next view creation fetches groups and rebuilds the list again. It also decides
	 * whether listener.state shows the loading indicator.
	 */
	private boolean						isFirst	= true;

	public static OneFgm getInstance() {
		return new OneFgm();
	}

	@Override
	protected int layoutId() {
		return R.layout.f_one;
	}

	@Override
	protected void InitView(View view) {
		setTitle(view, "消息", R.mipmap.bb07, false);

		initRefreshLayout();
		// Only the first view creation, or the first after a logout, loads groups and builds the
		// list; later recreations of the view skip both.
		if (isFirst) {
			Load();
			refreshRongIM();
		}

		isFirst = false;
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		// The title's right button opens search after the base class has handled the click.
		SearchAct.show(OneFgm.this);
	}

	@Override
	protected void InitTitle() {

		// A second top-right icon opens the add popup, anchored to llParentTop.
		flTopRight1.setVisibility(View.VISIBLE);
		ivTopRight1.setImageResource(R.mipmap.bb08);

		ivTopRight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPopupWindow.getInstance().show(getActivity(), llParentTop);
			}
		});
	}

	// 初始化下拉刷新
	private void initRefreshLayout() {
		// Only pull-down refresh is used. Load-more is turned off, so onLoadmore has nothing to
		// do.
		refreshLayout.setEnableLoadmore(false);
		QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				refreshRongIM();
			}

			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {

			}
		});
	}

	private ConversationListFragment initRongList() {
		packageName = "rong://" + getActivity().getApplicationInfo().packageName;

		// Each call makes a fresh list fragment and puts it in flContent in place of whatever was
		// there, and this is how refreshRongIM reloads the list. commit is asynchronous, so the
		// swap takes effect on a later main-thread pass.
		listFragment = new ConversationListFragment();
		uri = Uri.parse(packageName).buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")// 设置私聊会话是否聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 群组
				.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false") // 公共服务号
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")// 系统
				.build();

		listFragment.setAdapter(new MyConversationListAdapter(getActivity()));
		listFragment.setUri(uri);
		getChildFragmentManager().beginTransaction().replace(R.id.flContent, listFragment, null).commit();
		return listFragment;
	}

	private void Load() {
		GroupList();
	}

	private void GroupList() {
		// Sends the request through urlTool. Replies come back to listener with a flag that
		// identifies the request.
		urlTool.GroupList(listener);
	}

	ResultListener listener = new ResultListener() {

		@Override
		public void success(final int flag, Call call, Response response, final JSONObject result) {
			// Each callback posts to the UI thread before touching views, and is dropped once the
			// fragment has left its activity.
			if (getActivity() == null) return;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					analysis(flag, result);
				}
			});
		}

		@Override
		public void state(int flag, final boolean isStartOrEnd) {
			if (getActivity() == null) return;
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The loading indicator is shown only when a request starts while isFirst is
					// true; a request end, or a start after the first load, hides it.
					if (isStartOrEnd && isFirst) {
						showLoading();
					} else {
						hideLoading();
					}
				}
			});
		}

		@Override
		public void fail(int flag, Call call, Exception error) {
			if (getActivity() == null) return;
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Every failure shows the same server-error toast and leaves allList as it
					// was.
					showToast("服务器异常");
				}
			});
		}
	};

	/**
	 * Latest group list from the server, replaced in full by analysis on each successful reply.
	 */
	private List<Group> allList = new ArrayList<>();

	private void analysis(int flag, JSONObject result) {
		// Only the group-list flag is handled and other flags are ignored. If parsing returns
		// null, the previous list and registrations stay in place.
		switch (flag) {
		case 31: // 群组列表
			ListBean bean = getListBean(result.toString(), ListBean.class, Group.class);
			if (bean != null) {
				allList.clear();
				allList.addAll(bean.getData());

				// Null entries are skipped. Each group is registered under its numeric id as a
				// string, so id 7 becomes "7", with its image turned into a full URL.
				for (int i = 0; i < allList.size(); i++) {
					Group g = allList.get(i);
					if (g != null) {
						RCloudTool.getInstance().addGroup(String.valueOf(g.getId()), g.getName(), CloubTool.getInstance().getImageUrl(g.getImage()));
					}
				}
			}

			break;

		default:
			break;
		}
	}

	// 刷新融云会话列表
	public void refreshRongIM() {
		// Reloading means replacing the list fragment with a new one rather than refreshing it in
		// place.
		initRongList();
	}

	@Override
	protected void EventMessage(int what) {
		super.EventMessage(what);

		// A conversation update rebuilds the list at once, while a logout only sets isFirst again,
		// so the full reload waits for the next InitView.
		if (what == EventType.UPDATA_CONVERSATION.getValue()) {
			refreshRongIM();
		}

		if (what == EventType.LOGOUT.getValue()) {
			isFirst = true;
		}
	}
}
