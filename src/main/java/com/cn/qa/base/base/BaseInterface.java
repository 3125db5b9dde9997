/*
 * Actions a screen offers: showing a toast, starting another activity with optional extras or for
 * a result, and finishing.
 */
package com.cn.qa.base.base;

import android.os.Bundle;

public interface BaseInterface {
	public abstract void showToast(String msg );
	public abstract void BaseStartAct(Class<?> cls) ;
	public abstract void BaseStartAct(Class<?> cls, Bundle value);
	public abstract void BaseStartActForResult(Class<?> cls, Bundle value, int code);
    public abstract void Finish();
}
