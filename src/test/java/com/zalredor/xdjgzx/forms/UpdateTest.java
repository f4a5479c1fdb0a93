/*
 * Runs the splash screen against a backend announcing version 2.0 and checks both answers to the
 * update question. Accepting shows a progress dialog, downloads a 4096-byte file and starts a
 * package-install intent; declining moves on to the main screen. Backend.start("2.0") runs before
 * the class and Backend.start() after it, so later classes see the default version again.
 */
package com.zalredor.xdjgzx.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.main.MainActivity;
import com.zalredor.xdjgzx.splash.SplashActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@BeforeClass
	public static void newVersion() {
		Backend.start("2.0");
	}

	@AfterClass
	public static void defaultVersion() {
		Backend.start();
	}

	/**
	 * Waits for the update alert, checks that its message names version 2.0, and hands back the
	 * splash so the caller can press a button.
	 */
	private static SplashActivity asked() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Backend.idleUntil("the update question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("亲，系统有新版本，快来体验吧！\n\n新版本 2.0"));
		return splash;
	}

	@Test
	public void theNewVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
		SplashActivity splash = asked();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download starts off the main thread, so the test waits for its progress dialog to
		// become the newest dialog.
		Backend.idleUntil("the download", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载更新……", shadowOf(pd).getMessage().toString());
		// Both conditions are needed: the install step records a process kill, and the progress
		// dialog has to be closed as well.
		Backend.idleUntil("the install", () -> ShadowProcess.wasKilled(Process.myPid()) && !pd.isShowing());
		// Max and progress both equal the file size, so every byte was counted.
		assertEquals(4096, pd.getMax());
		assertEquals(4096, pd.getProgress());

		// installApk runs on the download thread: Robolectric records its startActivity and its
		// killProcess (the process lives on), so the splash stays and no main screen opens.
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the downloaded file through the path carried by the install intent.
		byte[] bytes = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals(4096, bytes.length);
		// The first 40 bytes must carry the version text, which ties the file to the 2.0 release.
		assertTrue(new String(bytes, 0, 40, StandardCharsets.UTF_8).contains("version 2.0"));
		// Only the install intent was started, so no main screen follows.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void decliningTheUpdateGoesOnToTheMainScreen() {
		final SplashActivity splash = asked();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Backend.idleUntil("the main screen", splash::isFinishing);
		// Declining starts MainActivity and finishes the splash, without killing the process.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
