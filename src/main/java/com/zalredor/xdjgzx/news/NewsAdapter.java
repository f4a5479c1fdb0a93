/*
 * Binds news row maps to the news list item and sends the imgUrl value through an HTTP image load
 * instead of SimpleAdapter's own image handling.
 */
package com.zalredor.xdjgzx.news;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zalredor.util.ImageLoader;
import com.zalredor.xdjgzx.R;

import java.util.List;
import java.util.Map;

/**
 * News rows: the image loaded from imgUrl, the title, the introduction and the date.
 */
public class NewsAdapter extends SimpleAdapter {
	public NewsAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.news_list_item,
				new String[] { "imgUrl", "title", "introduction", "create_date" },
				new int[] { R.id.news_list_image, R.id.news_list_title, R.id.news_list_introduction,
						R.id.news_list_date });
	}

	/**
	 * SimpleAdapter calls this for the view bound to imgUrl; the value is a URL, so ImageLoader
	 * fetches it off the main thread and tags the view with it.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		ImageLoader.load(v, value);
	}
}
