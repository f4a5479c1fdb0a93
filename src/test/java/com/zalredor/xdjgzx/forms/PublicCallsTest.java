/*
 * Calls three public entry points directly, without a screen: ModuleLogService.addModuleLog,
 * ServletService.callServerGet and FunJson.getMap. The backend is started once before the class;
 * the first two reach it over the network while getMap only parses text.
 */
package com.zalredor.xdjgzx.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalredor.util.FunJson;
import com.zalredor.web.ServletService;
import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.main.ModuleLogService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void aModuleLogReachesTheStandInAndIsStored() throws Exception {
		ModuleLogService service = new ModuleLogService(null);
		// The service's own handler drops the reply; a recording handler takes its place to read it.
		final List<Bundle> replies = new ArrayList<Bundle>();
		// handlerService is private, so it is replaced by reflection before the call; the reply is
		// sent to that handler, whose Bundle carries the method name and the raw reply text.
		Field handler = ModuleLogService.class.getDeclaredField("handlerService");
		handler.setAccessible(true);
		handler.set(service, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.getData());
			}
		});
		service.addModuleLog("每日一题");
		// The reply arrives off the main thread, so the test waits until the recording handler has
		// stored one.
		Backend.idleUntil("the module log reply", () -> !replies.isEmpty());
		assertEquals("addModuleLog", replies.get(0).getString("method"));
		assertEquals("{\"success\":\"true\"}", replies.get(0).getString("data"));
	}

	@Test
	public void callServerGetAsksOverGet() throws Exception {
		// The reply is a JSON object whose "root" array holds the newest version first.
		JSONObject res = new JSONObject(ServletService.callServerGet("?action=app&table=version&method=getNewVersion"));
		JSONObject version = res.getJSONArray("root").getJSONObject(0);
		assertEquals("1.0", version.getString("version"));
		assertTrue(version.getString("path").endsWith("/file/apk/xdjgzx.apk"));
	}

	@Test
	public void getMapTellsAJsonArrayOfObjectsFromOtherText() {
		// An array of objects gives an empty, non-null map, while an array of strings, an empty
		// array and a plain object each give null.
		Map<String, String> objects = FunJson.getMap("[{\"id\":\"1\"},{\"id\":\"2\"}]");
		assertNotNull(objects);
		assertTrue(objects.isEmpty());
		for (String other : new String[] {"[\"a\"]", "[]", "{\"id\":\"1\"}"}) {
			// The input is passed as the assertion message, so a failure names the text that
			// broke.
			assertNull(other, FunJson.getMap(other));
		}
	}
}
