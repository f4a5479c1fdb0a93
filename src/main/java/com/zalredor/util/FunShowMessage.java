/*
 * Shows a message as an Android toast; the two helpers differ only in passing the short or the
 * long duration.
 */
package com.zalredor.util;

import android.content.Context;
import android.widget.Toast;

public class FunShowMessage {
	public static void showMessageToast(Context context,String strMessage){
		Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
	}
	public static void showMessageLongToast(Context context,String strMessage){
		Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
	}
}
