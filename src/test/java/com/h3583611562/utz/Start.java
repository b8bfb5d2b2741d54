/*
 * Plays the engine, the page and WeChat for the app's native code, driven by text lines. call
 * splits a line and sends it, by its first word, to one of four targets: a module method, a header
 * hook or touch, a WeChat delivery, or the mini-program listener. It then waits for the threads it
 * started and drains the main looper, so that late work finishes. Everything produced is gathered
 * into the shared out list: answers through the contexts that context builds, started activities,
 * broadcasts, and, for header lines, a dump of the header's views. part keeps one instance per
 * name, so state carries over from line to line, including between calls made by the tests that
 * hold a Start.
 */
package com.h3583611562.utz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.jdkepler.JDKeplerModule;
import com.oblafen.mUIPullRefresh.ExpendPoint;
import com.oblafen.mUIPullRefresh.MTCusHeadView;
import com.synotor.sdk.ApicloudModel;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The start: plays the APICloud engine, the page's user and WeChat for this app's native code, under
 * Robolectric, on the calls file that -Dcalls names. Each line is "class name argument":
 * <pre>
 * JDKeplerModule|ApicloudModel  method  {json}    the module's jsmethod_method
 * MTCusHeadView  hook  [{json}|number]            onSetRefreshInfo, onScrollY, onStateChange, onRefresh,
 *                                                 onRelease, onDestroyView
 * MTCusHeadView  tap|press  {"item": i, "x", "y"} a tap or a long press on gallery item i, or on the tip text
 * WXEntryActivity|WXPayEntryActivity  SDK class  {fields}   WeChat delivers a request or response
 * UzWx  miniToApp                                 the page registers its mini-program listener
 * </pre>
 * One instance of each class serves the whole run. After each line the threads it started end, the
 * main thread's queue runs, and all that came back is printed; so is the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Built and set up once per Start, so it is resumed and can host the header and start
     * activities.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UZWebView page = new UZWebView(activity);
    /**
     * One instance per name, created on first use by part.
     */
    private final Map<String, Object> parts = new HashMap<>();
    /**
     * Filled by the contexts' success and error and by call's own gathering; it is cleared at the
     * start of each call.
     */
    private final List<String> out = new ArrayList<>();

    /**
     * Reads the file named by -Dcalls, skipping blank lines and lines that start with '#'. It
     * prints each line, its answers and any failure, and a failing line doesn't stop the run.
     */
    @Test
    public void run() throws Exception {
        // Sends Android log lines to standard output, so they appear among the answers.
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                for (String answer : call(line)) {
                    System.out.println("  " + answer);
                }
            } catch (Exception e) {
                // Method.invoke wraps the called method's own exception in
                // InvocationTargetException, so its cause is printed instead.
                System.out.println("  failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
    }

    /** Runs one line of calls, then the main thread's queue, and returns all that came back. */
    public List<String> call(String line) throws Exception {
        // The limit of 3 keeps any spaces inside the JSON argument within words[2].
        String[] words = line.trim().split("\\s+", 3);
        // A line without an argument gets an empty JSON object, which header hooks without
        // parameters ignore.
        String arg = words.length > 2 ? words[2] : "{}";
        out.clear();
        // The threads alive before the call, so that the ones it starts can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        switch (words[0]) {
            case "JDKeplerModule":
            case "ApicloudModel":
                Object module = part(words[0]);
                // Looks up a public jsmethod_ method that takes only a UZModuleContext; any other
                // name throws NoSuchMethodException.
                module.getClass().getMethod("jsmethod_" + words[1], UZModuleContext.class).invoke(module, context(arg));
                break;
            case "MTCusHeadView":
                header(words[1], arg);
                break;
            case "WXEntryActivity":
            case "WXPayEntryActivity":
                wechat(words[0], words[1], new JSONObject(arg));
                break;
            case "UzWx":
                // The page's listener is a context like any other, so whatever the activity sends
                // to it lands in out.
                UzWx.miniToApp = context(arg);
                break;
            default:
                throw new IllegalArgumentException("no such class: " + words[0]);
        }
        // Threads that the call started, such as an image's fetch, end first.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                // Waits up to 10 s for each such thread; daemon threads are left running.
                thread.join(10000);
            }
        }
        // Tasks that the queue's own tasks post for later run too, such as a long press's check.
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
            // runToEndOfTasks moves the clock forward so delayed tasks run. The loop repeats until
            // no task is left scheduled.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        // getNextStartedActivity removes each intent it returns, so the loop ends once all are
        // listed and none repeats in the next call.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            out.add("started " + intent.getAction() + " " + extras(intent));
        }
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            out.add("broadcast " + intent.getAction() + " to " + intent.getPackage() + " " + extras(intent));
        }
        // Broadcasts stay recorded until they are cleared, so clearing them keeps them from
        // showing up again after the next line.
        shadowOf(activity.getApplication()).clearBroadcastIntents();
        if (words[0].equals("MTCusHeadView")) {
            MTCusHeadView header = (MTCusHeadView) part(words[0]);
            // Only a plain colour background is printed; any other drawable is left out.
            if (header.getBackground() instanceof ColorDrawable) {
                out.add("header bg #" + Integer.toHexString(((ColorDrawable) header.getBackground()).getColor()));
            }
            describe(header);
        }
        // A copy, since out is cleared by the next call.
        return new ArrayList<>(out);
    }

    /** The engine creates each module for its page, and the header on the page's Activity. */
    public Object part(String name) {
        // Any name other than the two modules makes the header. It becomes the Activity's content,
        // so it is attached and its views can be found from the Activity.
        return parts.computeIfAbsent(name, n -> {
            if (n.equals("JDKeplerModule")) {
                return new JDKeplerModule(page);
            }
            if (n.equals("ApicloudModel")) {
                return new ApicloudModel(page);
            }
            MTCusHeadView header = new MTCusHeadView(activity);
            activity.setContentView(header);
            return header;
        });
    }

    /** The JS call's context: its answers are what comes back. */
    private UZModuleContext context(String json) throws JSONException {
        // keep is ignored. Every answer is recorded as one line, such as: success {"ret":0}.
        return new UZModuleContext(new JSONObject(json)) {
            @Override
            public void success(JSONObject ret, boolean keep) {
                out.add("success " + ret);
            }

            @Override
            public void error(JSONObject ret, JSONObject err, boolean keep) {
                out.add("error " + ret + " " + err);
            }
        };
    }

    /**
     * Touch lines go to a view of the header; every other name is one of its hooks, called by
     * reflection.
     */
    private void header(String name, String arg) throws Exception {
        MTCusHeadView header = (MTCusHeadView) part("MTCusHeadView");
        if (name.equals("tap") || name.equals("press")) {
            JSONObject touch = new JSONObject(arg);
            // The tip text is the target unless an item index is given.
            View view = header.findViewById(UZResourcesIDFinder.getResIdID("zuijinshiyong_tips_tv"));
            if (touch.has("item")) {
                ViewGroup gallery = header.findViewById(UZResourcesIDFinder.getResIdID("id_horizontalScrollView"));
                // The gallery's first child is the row container, whose children are the items in
                // order.
                view = ((ViewGroup) gallery.getChildAt(0)).getChildAt(touch.getInt("item"));
            }
            float x = (float) touch.optDouble("x", 1), y = (float) touch.optDouble("y", 1);
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // A press leaves the finger down, so the view's posted long-press check runs when call
            // drains the looper.
            if (name.equals("tap")) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
            return;
        }
        // No parameters by default, which matches onRefresh, onRelease and onDestroyView.
        Class<?>[] types = {};
        Object[] args = {};
        if (name.equals("onSetRefreshInfo")) {
            types = new Class<?>[] {UZModuleContext.class};
            args = new Object[] {context(arg)};
        } else if (name.equals("onScrollY") || name.equals("onStateChange")) {
            types = new Class<?>[] {int.class};
            // The argument here is a plain number, such as -127; text that isn't a number throws
            // NumberFormatException.
            args = new Object[] {Integer.parseInt(arg)};
        }
        // getDeclaredMethod finds only methods declared in MTCusHeadView itself, whatever their
        // access, and setAccessible lets a protected or private hook be called.
        Method hook = MTCusHeadView.class.getDeclaredMethod(name, types);
        hook.setAccessible(true);
        hook.invoke(header, args);
    }

    /** A line for each of the header's views that has an id and is not gone. */
    private void describe(View view) throws Exception {
        // A gone view is skipped along with all its children; an invisible one is still described.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // The Activity's content frame also has an id, so it is left out here.
        if (view.getId() != View.NO_ID && view != activity.findViewById(android.R.id.content)) {
            String line = activity.getResources().getResourceEntryName(view.getId())
                    + (view.getVisibility() == View.VISIBLE ? "" : " invisible")
                    + " top " + view.getPaddingTop() + " alpha " + view.getAlpha();
            if (view instanceof TextView) {
                line += " text \"" + ((TextView) view).getText() + "\" #"
                        + Integer.toHexString(((TextView) view).getCurrentTextColor()) + " " + ((TextView) view).getTextSize() + "px";
            } else if (view instanceof ImageView) {
                Drawable image = ((ImageView) view).getDrawable();
                line += image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null
                        ? " image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() : " no image";
            } else if (view instanceof ExpendPoint) {
                // percent is read by reflection, whatever its access.
                Field percent = ExpendPoint.class.getDeclaredField("percent");
                percent.setAccessible(true);
                line += " percent " + percent.get(view);
            }
            out.add(line);
        }
        // Children are walked depth first in layout order, so the lines follow the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * WeChat's part: the SDK's request or response class (SendAuth.Resp, PayResp, ...), its fields set
     * from the JSON, sent as WeChat sends it to this app's activity, which Android then starts.
     */
    private void wechat(String activityName, String type, JSONObject fields) throws Exception {
        // The type may sit in any of four SDK packages; the first package where the class exists
        // is used.
        Object message = null;
        for (String pkg : new String[] {"modelmsg", "modelbiz", "modelpay", "modelbase"}) {
            try {
                // Turning '.' into '$' makes "SendAuth.Resp" name the nested class SendAuth$Resp,
                // which is built with its no-argument constructor.
                message = Class.forName("com.tencent.mm.opensdk." + pkg + "." + type.replace('.', '$'))
                        .getConstructor().newInstance();
                break;
            } catch (ClassNotFoundException e) {
                // in another package
            }
        }
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each JSON key must be a public field of the message, or getField throws
            // NoSuchFieldException.
            Field field = message.getClass().getField(key);
            if (field.getType() == int.class) {
                field.set(message, fields.getInt(key));
            } else if (field.getType() == WXMediaMessage.class) {
                WXAppExtendObject app = new WXAppExtendObject();
                app.extInfo = fields.getJSONObject(key).optString("extInfo");
                field.set(message, new WXMediaMessage(app));
            } else {
                field.set(message, fields.getString(key));
            }
        }
        Bundle bundle = new Bundle();
        message.getClass().getMethod("toBundle", Bundle.class).invoke(message, bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi." + activityName;
        args.content = type;
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        // Taking the intent here also removes it, so call doesn't list it as a started activity.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // setup runs the entry activity through create, start and resume with that intent, and it
        // handles the message during that start-up.
        Activity target = Robolectric.buildActivity(Class.forName(args.targetClassName).asSubclass(Activity.class), intent)
                .setup().get();
        // "finished" means the activity called finish while it handled the message.
        out.add(activityName + (target.isFinishing() ? " finished" : " still open"));
    }

    /**
     * Builds the extras as one JSON object, adding keys in sorted order so that lines come out the
     * same on every run. An intent without extras gives {}.
     */
    private static String extras(Intent intent) throws JSONException {
        JSONObject json = new JSONObject();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                json.put(key, JSONObject.wrap(extras.get(key)));
            }
        }
        return json.toString();
    }
}
