package com.cn.qa.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog on a transparent window, so the layout draws its own frame.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public static class Builder {

		private Context context;
		private int layoutId;
		private View view;
		private MyDialog myDialog;

		/**
		 * context must be an Activity, as for any dialog.
		 */
		public Builder(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
		}

		/**
		 * Inflates the layout and shows it in a new dialog.
		 *
		 * @param touchOutSide whether a touch outside the dialog closes it
		 */
		public MyDialog show(boolean touchOutSide) {
			view = LayoutInflater.from(context).inflate(layoutId, null);
			myDialog = new MyDialog(context);
			myDialog.setContentView(view);
			myDialog.setCanceledOnTouchOutside(touchOutSide);
			myDialog.show();
			return myDialog;
		}

		public View getView() {
			return view;
		}

		/**
		 * Safe when show never ran or the dialog is already closed.
		 */
		public void dismiss() {
			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
		}
	}
}
