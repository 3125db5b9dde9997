/*
 * A ListView adapter over a list of JSON objects, with one row layout for every item. getView
 * reuses a recycled row or inflates layoutId, then hands the row to createView, which subclasses
 * fill for the item at that position. The context given to the constructor also serves the helper
 * methods that start other activities.
 */
package com.cn.qa.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseBaseAdapter extends BaseAdapter {
	protected int layoutId;
	protected List<JSONObject> listObject = new ArrayList<JSONObject>();
	protected Context context;
	protected LayoutInflater mInflater;

	public BaseBaseAdapter(Context context, List<JSONObject> list, int layout) {
		layoutId = layout;
		this.context = context;
		// Replaces the empty list made at declaration with the caller's own list object, so the
		// list must not be null and changes made to it later show up here.
		listObject = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listObject.size();
	}

	@Override
	public Object getItem(int position) {
		return listObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses a recycled row when given, otherwise inflates layoutId, so createView always
		// receives a non-null view.
		if (convertView == null) {
			view = mInflater.inflate(layoutId, null);
		} else {
			view = convertView;
		}
		return createView(position, view, parent);
	}

	protected abstract View createView(int position, View contentView, ViewGroup parent);

	protected void BaseStartAct(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	protected void BaseStartAct(Class<?> cls, Bundle value) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(value);
		context.startActivity(intent);
	}
	
	protected void BaseStartAct(Class<?> cls, Bundle value, int code) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(value);
		// The cast means this overload works only when the adapter was built with an Activity; any
		// other Context throws ClassCastException.
		Activity act = (Activity) context;
		act.startActivityForResult(intent, code);
	}
}
