package com.zalredor.xdjgzx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalredor.util.ProUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServletService;
import com.zalredor.xdjgzx.user.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the stand-in back-end (stubs/BackendStub.java) at the port the app's
 * ServerConfig.properties names, and waits for the app's answers on the main looper.
 */
public final class Backend {
	/** A reply that is not JSON, as a proxy's error page. */
	public static final String NOT_JSON = "<html><body>502 Bad Gateway</body></html>";
	private static Process process;
	private static String runningVersion;
	private static HttpServer other;
	private static volatile String otherBody;

	private Backend() {
	}

	/** The stand-in with the version equal to the app's. */
	public static void start() {
		start(null);
	}

	/** The stand-in answering the given version (null: the app's own); restarts it when it differs. */
	public static synchronized void start(String version) {
		// String.valueOf makes null equal to null, so a running process with the same version is
		// kept.
		if (process != null && process.isAlive() && String.valueOf(version).equals(String.valueOf(runningVersion))) {
			return;
		}
		// The hook is added only on the first start, so the process is stopped when the JVM exits.
		if (process == null) {
			Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
		}
		// Stopped first so the new process can bind the same port.
		stop();
		try {
			// The port comes from the app's own config, so the app reaches this process unchanged.
			int port = new URL(ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Servlet")).getPort();
			List<String> cmd = new ArrayList<String>();
			// The JVM running the tests launches the single source file directly.
			cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
			cmd.add("stubs/BackendStub.java");
			cmd.add(String.valueOf(port));
			if (version != null) {
				cmd.add("--version");
				cmd.add(version);
			}
			// stderr is discarded so that an unread pipe can't fill up and block the process.
			process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			runningVersion = version;
			// Blocks until the process prints its first line. Any line without listening means it
			// failed to start.
			String line = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).readLine();
			if (line == null || !line.contains("listening")) {
				throw new IllegalStateException("stand-in back-end did not start: " + line);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void stop() {
		if (process != null) {
			// waitFor holds the caller until the old process is gone, so a restart can bind the
			// port.
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Points the app's servlet calls at a server here that answers each with 200 and the body (a
	 * reply the stand-in never gives); null points them back at the stand-in.
	 */
	public static synchronized void servletAnswers(String body) {
		try {
			if (other == null) {
				// Port 0 takes any free port; the real one is read back when the URL is built.
				other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				other.createContext("/", ex -> {
					// The request body is read in full before the answer is sent.
					ex.getRequestBody().readAllBytes();
					byte[] b = otherBody.getBytes("UTF-8");
					ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
					ex.sendResponseHeaders(200, b.length);
					ex.getResponseBody().write(b);
					ex.close();
				});
				other.start();
			}
			otherBody = body;
			// strUrl is a private static field of ServletService, so it is set by reflection.
			// Calls made after this go to the new address.
			Field url = ServletService.class.getDeclaredField("strUrl");
			url.setAccessible(true);
			url.set(null, body == null ? "" : "http://127.0.0.1:" + other.getAddress().getPort() + "/xdjgzx/servlet");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the preferences as the splash does and signs the member out. */
	public static void signedOut() {
		SharedPreUtil.initSharedPreference(RuntimeEnvironment.getApplication());
		User.initUser();
	}

	/** Signs in the seeded member (13800000000 / 123456) without a round trip. */
	public static void signedIn() {
		SharedPreUtil.initSharedPreference(RuntimeEnvironment.getApplication());
		User.initUser();
		new User("1", "市委办公室", "2026-01-01 08:00:00", "张三", "e10adc3949ba59abbe56e057f20f883e", "13800000000",
				"zhangsan@example.com", "男", "科员", "85.5");
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the main looper is what delivers the results that worker threads posted to
			// it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// A short pause lets the worker threads make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
