/*
 * Callback that receives the loaded photo Uris or signals an error.
 */
package com.cn.qa.base.helper.image;

import android.net.Uri;

import java.util.ArrayList;

public interface PhotoLoadListener {

	public void onLoadComplete(ArrayList<Uri> list);

	public void onLoadError();
}
