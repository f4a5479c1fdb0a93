/*
 * Binds each survey row map's title, create_date and type to the list item's three text views,
 * pairing each key with the view id at the same place in the arrays.
 */
package com.zalredor.xdjgzx.content.yjjy;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalredor.xdjgzx.R;

import java.util.List;
import java.util.Map;

/**
 * Survey rows: the title, the date and the type.
 */
public class YjjyAdapter extends SimpleAdapter {
	public YjjyAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.content_yjjy_list_item,
				new String[] { "title", "create_date", "type" },
				new int[] { R.id.content_list_title, R.id.content_list_date, R.id.content_list_type });
	}
}
