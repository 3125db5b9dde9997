package com.cn.ralronor.qkl.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.cn.qa.base.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and takes the answer itself (through a fragment without a view),
 * so the calling screen needs no onRequestPermissionsResult.
 */
public class PermissionTools {

	public interface PermissionCallBack {
		/** Every permission is held. */
		void onSuccess();

		/** At least one was refused. */
		void onCancel();
	}

	private static final String TAG = "PermissionTools";
	private static final int REQUEST_CODE = 0x5054;

	private final Context context;

	public PermissionTools(Context context) {
		this.context = context;
	}

	/**
	 * onSuccess at once when everything is held, otherwise after the user's answer.
	 */
	public void requestPermissionDefault(PermissionCallBack callBack, String... permissions) {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (!needsNoGrant(permission)
					&& ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callBack.onSuccess();
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
			callBack.onCancel();
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.permissions = missing.toArray(new String[missing.size()]);
		fragment.callBack = callBack;
		((Activity) context).getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	/**
	 * From Android 10 on, the app writes its own storage without this permission (and from 13 on
	 * it is never granted), so it counts as held.
	 */
	private static boolean needsNoGrant(String permission) {
		return Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/**
	 * Sends one request and removes itself when the answer is in.
	 */
	public static class RequestFragment extends Fragment {

		String[] permissions;
		PermissionCallBack callBack;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Kept over a rotation so the answer still reaches the callback.
			setRetainInstance(true);
			if (permissions == null) {
				// recreated after the process was gone: nobody waits for it
				remove();
			} else {
				requestPermissions(permissions, REQUEST_CODE);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			remove();
			if (callBack != null) {
				if (PermissionUtils.allGranted(grantResults)) {
					callBack.onSuccess();
				} else {
					callBack.onCancel();
				}
			}
		}

		private void remove() {
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}
}
