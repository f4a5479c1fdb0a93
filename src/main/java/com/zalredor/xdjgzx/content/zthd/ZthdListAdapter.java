/*
 * Binds each opinion or vote row map's title and create_date to its title and date views; the key
 * array and the id array must keep the same length and order.
 */
package com.zalredor.xdjgzx.content.zthd;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalredor.xdjgzx.R;

import java.util.List;
import java.util.Map;

/**
 * Opinion and vote rows: the title and the date.
 */
public class ZthdListAdapter extends SimpleAdapter {
	public ZthdListAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.content_zthd_list_item,
				new String[] { "title", "create_date" },
				new int[] { R.id.content_list_title, R.id.content_list_date });
	}
}
