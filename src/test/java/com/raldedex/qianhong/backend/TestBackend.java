package com.raldedex.qianhong.backend;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.home.MainActivity;
import com.raldedex.qianhong.utils.SharedPrefUtils;
import com.raldedex.qianhong.widget.AddPicView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the backend stand-in: a fresh server per test, the app pointed at
 * it, and the test-only hooks (SMS codes, paid orders, balances). AsyncTasks run on a pool the
 * test can wait for. Below them, the helpers the tests share to start screens as their callers do
 * and to work their views, dialogs, toasts and shares.
 */
public abstract class TestBackend {

    protected static BackendServer server;
    private static ThreadPoolExecutor tasks;

    /** The app under test. */
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl());
        tasks = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // one LocalBroadcastManager serves the whole JVM: earlier tests' screens must not hear this test
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // SharedPrefUtils keeps its preferences objects for the whole JVM: start as a fresh install
        Field prefs = SharedPrefUtils.class.getDeclaredField("SP_UTILS_MAP");
        prefs.setAccessible(true);
        ((SimpleArrayMap<?, ?>) prefs.get(null)).clear();
    }

    @After
    public void stopBackend() {
        server.stop();
        tasks.shutdownNow();
    }

    /** Runs the main looper and the AsyncTasks until both are quiet. */
    public static void settle() {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds (other threads, e.g. uploads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a member with an SMS code and logs in through the app's own models and cache. */
    public UserBean signUp(String phone, String password) {
        assertTrue(UserModel.sendVerify(phone).isSuccess());
        assertTrue(UserModel.register(phone, smsCode(phone), password).isSuccess());
        return logIn(phone, password);
    }

    /** Logs in (e.g. a seeded coach, password 123456) and fetches the Qiniu domain and tokens. */
    public UserBean logIn(String phone, String password) {
        APIResponse<UserBean> login = UserModel.login(phone, password, null);
        assertTrue(login.msg, login.isSuccess());
        QHUser.saveUser(login.data);
        QNToken.syncToken();
        settle();
        return login.data;
    }

    public static String smsCode(String phone) {
        return server.smsCode(phone);
    }

    public static boolean markOrderPaid(String orderId) {
        return server.markOrderPaid(orderId);
    }

    public static String latestOrderId(String member) {
        return server.latestOrderId(member);
    }

    public static void setBalance(String member, double balance) {
        server.setBalance(member, balance);
    }

    public static double getBalance(String member) {
        return server.getBalance(member);
    }

    public static java.util.List<String> savedVideos(String member) {
        return server.savedVideos(member);
    }

    public static void setPageSize(int size) {
        server.setPageSize(size);
    }

    // Starting screens. Robolectric keeps one list of started activities for every context.

    /** A plain activity to call a screen's static start(context, ...) from, as the app's screens do. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Takes the activity started last off the list: its class name, or null when none was started. */
    public static String startedScreenName() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Takes the activity started last off the list, checking it is the expected screen. */
    public static Intent startedIntent(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Creates, shows and settles the screen the intent names, checking it is of the given class. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Creates, shows and settles the screen started last, checking it is of the given class. */
    public static <T extends Activity> T started(Class<T> type) {
        return open(type, startedIntent(type));
    }

    /** Clicks the view and opens the screen the click started. */
    public static <T extends Activity> T openedBy(View clicked, Class<T> type) {
        clicked.performClick();
        return started(type);
    }

    /** MainActivity as the launcher starts it, settled. */
    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Shows a tab of MainActivity (0 training, 1 calorie, 2 mine) and returns the tab's view. */
    public static View showTab(MainActivity main, int tab) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(tab);
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    /** Takes the share chooser started last off the list: the text it hands on. */
    public static String sharedText() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    // Views.

    /** The text of the TextView with the id under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView with the id. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Clicks the screen's view with the id. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Clicks the view with the id under the root. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Types into the field with the id under the root: an EditText, or an input row holding one. */
    public static void type(View root, int id, String text) {
        View field = root.findViewById(id);
        EditText input = field instanceof EditText ? (EditText) field : field.findViewById(R.id.v_input_text);
        input.setText(text);
    }

    /** Types into the screen's field with the id: an EditText, or an input row holding one. */
    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    // Toasts and dialogs.

    /** The text of the toast shown last. */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last, one of the app's AlertDialogs. */
    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog shown last and settles. */
    public static void pressOnLatestDialog(int button) {
        latestDialog().getButton(button).performClick();
        settle();
    }

    /** The message a dialog shows. */
    public static String messageOf(Dialog dialog) {
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /** The screen's shown ConfirmDialog (DialogUtil's), or null when there is none. */
    public static AlertDialog confirmDialog(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        if (shown == null) {
            return null;
        }
        assertTrue(shown.getDialog().isShowing());
        return (AlertDialog) shown.getDialog();
    }

    /** Checks the message of the screen's ConfirmDialog, presses its positive or negative button, settles. */
    public static void answerConfirmDialog(FragmentActivity screen, String message, boolean yes) {
        AlertDialog dialog = confirmDialog(screen);
        assertEquals(message, messageOf(dialog));
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** Types into the screen's shown InputDialog and presses 完成. */
    public static void typeInInputDialog(FragmentActivity screen, String value) {
        settle();
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InputDialog")).getView();
        ((EditText) dialog.findViewById(R.id.v_input_text)).setText(value);
        click(dialog, R.id.toolbar_right_text_button);
        settle();
    }

    /** Presses OK on the picker shown last (an option, date or time picker) and settles. */
    public static void confirmPicker() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Chooses item i of the option picker shown last and confirms. */
    public static void pickOption(int i) {
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
        confirmPicker();
    }

    /** Sets the date picker shown last to the day and confirms. */
    public static void pickDate(Calendar day) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirmPicker();
    }

    /** The first view of the type in the tree, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The album.

    /** A file of its own bytes in the cache folder, as the album hands it. */
    public static AlbumFile albumImage(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("picture " + name).getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getPath());
        albumFile.setThumbPath(file.getPath());
        return albumFile;
    }

    /** Hands the album's result action the one picked file, as the album does. */
    public static void albumReturns(AlbumFile picked) {
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(picked);
        AlbumActivity.sResult.onAction(files);
    }

    /** Taps the AddPicView and has the album return the file. */
    public static void pickImage(AddPicView view, AlbumFile file) {
        click(view, R.id.v_add_pic_layout);
        albumReturns(file);
    }
}
