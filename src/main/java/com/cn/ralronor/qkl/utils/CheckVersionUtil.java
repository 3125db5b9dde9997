package com.cn.ralronor.qkl.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cn.ralronor.qkl.bean.VersionBean;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Compares the server's latest version with the installed one and offers the update: a
 * suggested update may be put off, a mandatory one can only be installed. The package is
 * downloaded into the app's storage and handed to the installer; a failed download posts
 * MessageEvent.DOWNLOAD_FAILED.
 */
public class CheckVersionUtil {

	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private static final OkHttpClient client = new OkHttpClient();

	private final Context context;
	private final String appName;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog mustUpdateDialog;

	/**
	 * @param appName names the downloaded package
	 */
	public CheckVersionUtil(Context context, String appName) {
		this.context = context;
		this.appName = appName;
	}

	/**
	 * @param suggestUpdate true for a check the user asked for: it also tells "up to date" and
	 *                      offers an update that is not mandatory. A mandatory update is always
	 *                      shown.
	 */
	public void checkUpdate(VersionBean bean, boolean suggestUpdate) {
		if (bean == null || bean.getVersionCode() <= installedVersionCode()) {
			if (suggestUpdate) {
				MyToast.showToast(context, "当前为最新版本，不需要更新");
			}
		} else if (bean.isMust()) {
			showMustUpdateDialog(bean);
		} else if (suggestUpdate) {
			showSuggestDialog(bean);
		}
	}

	/**
	 * 关闭强制更新提示的dialog
	 */
	public void closeMustUpdateDialog() {
		if (mustUpdateDialog != null && mustUpdateDialog.isShowing()) {
			mustUpdateDialog.dismiss();
		}
		mustUpdateDialog = null;
	}

	private int installedVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private String title(VersionBean bean) {
		return TextUtils.isEmpty(bean.getVersionName()) ? "发现新版本" : "发现新版本 " + bean.getVersionName();
	}

	private void showSuggestDialog(final VersionBean bean) {
		new AlertDialog.Builder(context)
				.setTitle(title(bean))
				.setMessage(bean.getContent())
				.setNegativeButton("以后再说", null)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyToast.showToast(context, "正在下载新版本");
						download(bean);
					}
				})
				.show();
	}

	private void showMustUpdateDialog(final VersionBean bean) {
		// A later check while it is still open (e.g. downloading) does not open a second one.
		if (mustUpdateDialog != null && mustUpdateDialog.isShowing()) {
			return;
		}
		mustUpdateDialog = new AlertDialog.Builder(context)
				.setTitle(title(bean))
				.setMessage(bean.getContent())
				.setCancelable(false)
				.setPositiveButton("立即更新", null)
				.create();
		mustUpdateDialog.setCanceledOnTouchOutside(false);
		mustUpdateDialog.show();
		// Set after show, so a click keeps the dialog open while the package downloads.
		final Button button = mustUpdateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setEnabled(false);
				button.setText("正在下载…");
				download(bean);
			}
		});
	}

	private void download(VersionBean bean) {
		final File file = new File(downloadDir(), appName + ".apk");
		Request request;
		try {
			request = new Request.Builder().url(CloubTool.getInstance().getImageUrl(bean.getUrl())).build();
		} catch (IllegalArgumentException e) {
			downloadFailed();
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				downloadFailed();
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					save(response.body().byteStream(), file);
				} catch (IOException e) {
					file.delete();
					downloadFailed();
					return;
				} finally {
					response.close();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloaded(file);
					}
				});
			}
		});
	}

	/**
	 * In the app's own storage; the installer reads it through the FileProvider.
	 */
	private File downloadDir() {
		File dir = new File(context.getFilesDir(), "download");
		dir.mkdirs();
		return dir;
	}

	private static void save(InputStream in, File file) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
	}

	private void downloadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MyToast.showToast(context, "新版本下载失败，请稍后重试");
				EventBus.getDefault().post(new MessageEvent(MessageEvent.DOWNLOAD_FAILED));
			}
		});
	}

	/**
	 * Starts the installer on the package; the mandatory dialog stays, ready to try again.
	 */
	private void downloaded(File file) {
		if (mustUpdateDialog != null && mustUpdateDialog.isShowing()) {
			Button button = mustUpdateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setEnabled(true);
			button.setText("立即更新");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(IntentUtil.fileUri(context, file), APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyToast.showToast(context, "无法安装新版本");
		}
	}
}
