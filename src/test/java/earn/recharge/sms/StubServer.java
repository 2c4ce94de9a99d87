package earn.recharge.sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import dalvovik.co.com.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in (stubs/AppServer.java) and drives the app against it as a user would. */
public class StubServer {
	private static final List<String> output = new CopyOnWriteArrayList<>();
	private static Process server;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/AppServer.java", "0").redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = reader.readLine();
		assertTrue("stand-in did not start: " + line, line != null && line.startsWith("listening on "));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", line.substring("listening on ".length()));
		Thread pump = new Thread(() -> reader.lines().forEach(output::add));
		pump.setDaemon(true);
		pump.start();
	}

	/** The last SMS the stand-in sent to this number, waiting for it to arrive. */
	public static String smsTo(String number) {
		String prefix = "SMS to " + number + ": ";
		waitUntil(() -> output.stream().anyMatch(l -> l.startsWith(prefix)));
		String sms = null;
		for (String line : output)
			if (line.startsWith(prefix))
				sms = line.substring(prefix.length());
		return sms;
	}

	/** Runs the main looper until the condition holds, while the app's tasks talk to the stand-in. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher activity, started from the manifest's launch intent. */
	public static SmsVerify launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("dalvovik.co.com");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (SmsVerify) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Asks for a code for the number and waits for the code field. */
	public static SmsVerify requestCode(String number) throws Exception {
		start();
		SmsVerify activity = launch();
		((EditText) activity.findViewById(R.id.editText2)).setText(number);
		((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
		Button register = activity.findViewById(R.id.button1);
		register.performClick();
		waitUntil(() -> register.getText().toString().equals("Submit Code"));
		return activity;
	}

	/** Registers the number with the code from its SMS; returns the intent SmsVerify starts. */
	public static Intent register(String number) throws Exception {
		SmsVerify activity = requestCode(number);
		((EditText) activity.findViewById(R.id.editText3)).setText(smsTo(number));
		activity.findViewById(R.id.button1).performClick();
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
