/*
 * Runs the whole app as a JUnit test and prints it like a console session. It keeps its own back
 * stack of ActivityControllers with a matching stack of request codes. The launcher activity sits
 * at the bottom, and every call command goes to it. After each command, settle runs the main
 * looper and opens or closes activities. print then dumps the screen, the dialog, the toast and
 * any new logs.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BacklogServer;

/**
 * The app's start (README): does Android's part - a device id, the launcher activity of the
 * manifest taken to resume, the activities it starts - and prints what is on screen. Commands of
 * an optional script (-Dstart.script=FILE), one a line:
 *   call METHOD [ARG...]   a public method of the Unity activity, as Unity's scripts call it
 *   type ID TEXT | click ID   an EditText or a view of the top activity, by its id name
 *   button positive|negative|neutral   a button of the dialog on top
 *   browse   the web dialog on top follows its page's redirect, as its WebView would
 *   crash TEXT   an uncaught exception on the main thread
 *   back | restart   leave the top activity; stop everything and start the app again
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/**
	 * The top of stack is the screen shown now. requestCodes always holds one entry per
	 * controller, pushed and popped together; -1 means no result is owed.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Deque<Integer> requestCodes = new ArrayDeque<Integer>();
	/**
	 * Indices into the ever-growing log list and report list, so each entry is printed once.
	 */
	private int logsShown;
	private int reportsShown;

	@Test
	public void start() throws Exception {
		// With no stream, Robolectric does not echo logs; printLogs prints the chosen ones
		// instead.
		ShadowLog.stream = null;
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		TestSupport.startServers();
		launch();
		String script = System.getProperty("start.script", "");
		if (script.length() > 0) {
			BufferedReader in = new BufferedReader(new FileReader(script));
			for (String line; (line = in.readLine()) != null;) {
				// Blank lines and lines starting with # are skipped.
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					System.out.println("\n> " + line);
					try {
						// A limit of 3 keeps everything after the second word as one part. "type
						// name Ann Lee" gives ["type", "name", "Ann Lee"], and for call, run
						// splits that last part again.
						run(line.trim().split(" ", 3));
					} catch (RuntimeException e) {
						System.out.println("failed: " + e);
					}
					settle();
					print();
				}
			}
			in.close();
		}
		// Activities are stopped top first, so each one is paused before the one beneath it.
		while (!stack.isEmpty()) {
			stack.pop().pause().stop().destroy();
		}
		System.out.println("\n> (app stopped)");
		printLogs();
	}

	private void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("> start " + main.getComponent().getClassName());
		// -1 because the launch asks for no result.
		push(main, -1);
		settle();
		print();
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int requestCode) throws Exception {
		// The class is loaded by name from the intent's component, so only explicit intents can
		// come here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		requestCodes.push(requestCode);
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void run(String[] cmd) throws Exception {
		Activity top = top();
		if (cmd[0].equals("call")) {
			// peekLast is the launcher activity, whatever screens are above it.
			Activity unity = stack.peekLast().get();
			String[] args = cmd.length > 2 ? cmd[2].split(" ") : new String[0];
			// The first public method that getMethods lists with this name and argument count is
			// used. int parameters are parsed from the text and the rest get the String, so "call
			// createBanner 1 48" passes (1, 48) when both parameters are int.
			for (Method m : unity.getClass().getMethods()) {
				if (m.getName().equals(cmd[1]) && m.getParameterTypes().length == args.length) {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
					}
					Object result = m.invoke(unity, values);
					if (m.getReturnType() != void.class) {
						System.out.println("returned " + result);
					}
					return;
				}
			}
			System.out.println("no such call");
		} else if (cmd[0].equals("type")) {
			((EditText) top.findViewById(id(cmd[1]))).setText(cmd.length > 2 ? cmd[2] : "");
		} else if (cmd[0].equals("click")) {
			top.findViewById(id(cmd[1])).performClick();
		} else if (cmd[0].equals("button")) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// Any word other than positive or negative presses the neutral button.
			int which = cmd[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : cmd[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			dialog.getButton(which).performClick();
		} else if (cmd[0].equals("browse")) {
			WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			// Redirects are not followed so the Location header stays readable. Reading it sends
			// the request to the page URL the WebView last loaded.
			page.setInstanceFollowRedirects(false);
			String location = page.getHeaderField("Location");
			System.out.println("page " + page.getResponseCode() + " redirects to " + location);
			// Handing the target to the WebView's client does what a real WebView does when its
			// page redirects.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
		} else if (cmd[0].equals("crash")) {
			// Calls whatever default handler is set at that moment, with the current thread and
			// the given text as the message.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(cmd.length > 1 ? cmd[1] : "crash"));
		} else if (cmd[0].equals("back")) {
			// Only finishes; settle later pops it and delivers its result.
			top.finish();
		} else if (cmd[0].equals("restart")) {
			while (!stack.isEmpty()) {
				stack.pop().pause().stop().destroy();
			}
			// Cleared with the stack so the two stay the same length.
			requestCodes.clear();
			launch();
		}
	}

	/**
	 * Lets the background work finish, then starts the activities asked for and closes the
	 * finished ones, handing their result back.
	 */
	private void settle() throws Exception {
		// Always runs all 25 rounds, 100 ms apart after the first, so each command takes about 2.4
		// s. Each round handles at most one started or finished activity, then goes round again.
		for (int round = 0; round < 25; round++) {
			Thread.sleep(round == 0 ? 0 : 100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Activity top = top();
			ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				// An intent without a component, such as a market link or a chooser, cannot be
				// pushed, so it is only printed; it has already been taken from the shadow's
				// queue.
				if (next.intent.getComponent() != null) {
					stack.peek().pause();
					push(next.intent, next.requestCode);
					continue;
				}
				System.out.println("started outside the app: " + next.intent + " " + next.intent.getExtras());
			}
			// The launcher activity is never popped; once finishing, it only shows "(finishing)"
			// in print.
			if (top.isFinishing() && stack.size() > 1) {
				ActivityController<? extends Activity> done = stack.pop();
				done.pause().stop().destroy();
				if (requestCodes.pop() >= 0) {
					// top still names the finished activity, so its result code and data go to the
					// newly revealed one. Negative codes (the launch, or starts that asked for no
					// result) get nothing.
					shadowOf(top()).receiveResult(done.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
				stack.peek().resume();
				continue;
			}
		}
	}

	private void print() {
		Activity top = top();
		System.out.println("screen: " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : ""));
		printViews(top.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.print("dialog: " + dialog.getClass().getSimpleName());
			if (dialog instanceof AlertDialog) {
				// Buttons are listed in positive, neutral, negative order, and only those that are
				// visible.
				System.out.print(" [" + shadowOf((AlertDialog) dialog).getTitle() + "] " + shadowOf((AlertDialog) dialog).getMessage());
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
					Button b = ((AlertDialog) dialog).getButton(which);
					if (b != null && b.getVisibility() == View.VISIBLE) {
						System.out.print(" (" + b.getText() + ")");
					}
				}
			}
			System.out.println();
			printViews(dialog.getWindow().getDecorView(), "  ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the same toast is not printed again after the next command.
			ShadowToast.reset();
		}
		printLogs();
	}

	private void printViews(View view, String indent) {
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids from the app's own package, top byte 0x7f, get a name. For example, 0x7f0a0012
		// >>> 24 is 0x7f, while framework ids and NO_ID (-1) give "".
		String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		// A view is printed if it shows text or has an app id, or if it is a leaf whose class is
		// outside the android. packages. Children keep the same indent, so the output is a flat
		// list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 || name.length() > 0 || !(view instanceof ViewGroup) && view.getClass().getName().indexOf("android.") != 0) {
			System.out.println(indent + view.getClass().getSimpleName() + (name.length() > 0 ? " #" + name : "")
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
		// A WebView's children are not walked.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/**
	 * Depth-first search for the first WebView; null if there is none, which makes browse fail.
	 */
	private WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void printLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		List<Map<String, String>> reports = BacklogServer.reports();
		for (; reportsShown < reports.size(); reportsShown++) {
			System.out.println("backlog report: " + reports.get(reportsShown));
		}
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			// Only INFO and above are printed, leaving out two noisy framework tags.
			if (item.type >= Log.INFO && !item.tag.equals("WindowOnBackDispatcher") && !item.tag.equals("OverlayConfig")) {
				System.out.println("log " + item.tag + ": " + item.msg);
			}
		}
	}

	/**
	 * Looks up an id name in the app's package; an unknown name gives 0.
	 */
	private int id(String name) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}
}
