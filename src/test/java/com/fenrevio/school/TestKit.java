package com.fenrevio.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenrevio.school.login.LoginNewActivity;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the job tests do as a user does it: start a screen, type, press, wait for the stub
 * server's reply, and read what is shown.
 */
public final class TestKit {
    /** The seeded student of stubs/server/seed.txt. */
    public static final String TEL = "13800000000";
    public static final String PASSWORD = "123456";

    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestKit() {
    }

    /**
     * Runs the main looper until every request the app has in flight (Volley, or a condition the
     * caller waits for) has been answered and handled.
     */
    public static void settle() {
        await(() -> inFlight() == 0);
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int inFlight() {
        RequestQueue queue = MyApplication.queue;
        if (queue == null) {
            return 0;
        }
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(queue);
            synchronized (current) {
                return current.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that an activity asked for with startActivity(ForResult). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void back(Activity caller, Activity called) {
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a TextView under this view shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static void clickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Drags a pull layout's content up past the load-more distance, as a finger does; returns its footer. */
    public static TextView pullUp(PullToRefreshLayout pull) {
        float y = 300;
        float dy = -(2 * 60 * pull.getResources().getDisplayMetrics().density + 40);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
        }
        return (TextView) pull.getChildAt(2);
    }

    /** What the pull-to-refresh layout calls when the user pulls down or up. */
    public static PullToRefreshLayout.OnRefreshListener pull(Activity screen, int layout) {
        try {
            Field listener = PullToRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (PullToRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a step with the network down: its requests find nothing at the proxy's port and fail. */
    public static void offline(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Presses a button of the latest AlertDialog (AlertDialog.BUTTON_POSITIVE and so on). */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        settle();
    }

    /** Logs in through the app's login screen, as a user does. */
    public static void login(String tel, String password) {
        LoginNewActivity login = start(LoginNewActivity.class);
        type(login, R.id.edit_logintel, tel);
        type(login, R.id.edit_loginpassword, password);
        click(login, R.id.button_login);
        if (!login.isFinishing()) {
            throw new AssertionError("login failed: " + toast());
        }
        // the main screen that login started is not the screen a test goes on with
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    public static void loginSeeded() {
        login(TEL, PASSWORD);
    }

    /** A new phone number for a user of one test's own. */
    public static String newTel() {
        return String.format("139%08d", USERS.incrementAndGet() % 100000000);
    }

    /** Registers a user of the test's own straight at the server and logs it in through the app. */
    public static String newUser() {
        String tel = newTel();
        post("register", "send", "mobile", tel);
        String reply = post("register", "addUser", "username", tel, "passwd", PASSWORD, "type", "1", "code", smsCode(tel));
        if (!reply.contains("\"status\":1")) {
            throw new AssertionError(reply);
        }
        login(tel, PASSWORD);
        return tel;
    }

    /** The user with this phone number as the server holds it, read by logging in as the app does. */
    public static JSONObject serverUser(String tel) {
        return result(post("register", "login", "username", tel, "passwd", PASSWORD, "type", "1"));
    }

    /**
     * The code that the stub server last texted to this phone, as its owner reads it. Robolectric
     * loads the tests' classes anew, so the running server is found through the listener's own loader.
     */
    public static String smsCode(String tel) {
        try {
            Field field = ClassLoader.getSystemClassLoader().loadClass(StubServerListener.class.getName())
                    .getDeclaredField("server");
            field.setAccessible(true);
            Object server = field.get(null);
            return (String) server.getClass().getMethod("sms", String.class).invoke(server, tel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the stub server as the app does, returning the reply's body. */
    public static String post(String m, String a, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://203.0.113.10/index.php?g=Hpp&m=" + m + "&a=" + a).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The "result" of a server reply, as an object. */
    public static JSONObject result(String reply) {
        try {
            return new JSONObject(reply).getJSONObject("result");
        } catch (Exception e) {
            throw new AssertionError(reply, e);
        }
    }

    /** Each row of a list as the texts of its TextViews in layout order, joined by "|". */
    public static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            ArrayDeque<View> views = new ArrayDeque<>();
            views.push(list.getAdapter().getView(i, null, list));
            while (!views.isEmpty()) {
                View view = views.pop();
                if (view instanceof TextView) {
                    texts.append(((TextView) view).getText()).append('|');
                } else if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int c = group.getChildCount() - 1; c >= 0; c--) {
                        views.push(group.getChildAt(c));
                    }
                }
            }
            rows.add(texts.toString());
        }
        return rows;
    }
}
