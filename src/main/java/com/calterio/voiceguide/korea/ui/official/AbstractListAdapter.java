/*
 * Base class for list adapters: it holds the data list and an inflater, and answers count, item
 * and id from the list, so subclasses only build rows in getView.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：保存数据列表和布局填充器，子类只需实现getView。
 */
public abstract class AbstractListAdapter<E> extends BaseAdapter {
	protected ArrayList<E> list;
	protected LayoutInflater inflater;

	public AbstractListAdapter(Context context, ArrayList<E> dataList) {
		// Keeps the caller's list by reference, so changes the caller makes to that list show up
		// after notifyDataSetChanged.
		list = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public E getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}
}
