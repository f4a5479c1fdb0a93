/*
 * Binds each efficiency review row map's title and create_date to the title and date views of its
 * list item, pairing keys and view ids by their place in the two arrays.
 */
package com.zalredor.xdjgzx.content.xnpy;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalredor.xdjgzx.R;

import java.util.List;
import java.util.Map;

/**
 * Efficiency review rows: the batch name and the date.
 */
public class XnpyAdapter extends SimpleAdapter {
	public XnpyAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.content_xnpy_list_item,
				new String[] { "title", "create_date" },
				new int[] { R.id.content_list_title, R.id.content_list_date });
	}
}
