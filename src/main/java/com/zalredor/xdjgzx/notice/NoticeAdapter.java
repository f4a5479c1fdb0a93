/*
 * Binds each notice row map's title, introduction and create_date to the notice list item's three
 * text views, matched by their place in the arrays.
 */
package com.zalredor.xdjgzx.notice;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalredor.xdjgzx.R;

import java.util.List;
import java.util.Map;

/**
 * Notice rows: the title, the introduction and the date.
 */
public class NoticeAdapter extends SimpleAdapter {
	public NoticeAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.notice_list_item,
				new String[] { "title", "introduction", "create_date" },
				new int[] { R.id.notice_list_title, R.id.notice_list_introduction, R.id.notice_list_date });
	}
}
