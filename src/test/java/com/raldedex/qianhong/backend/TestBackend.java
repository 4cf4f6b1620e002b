package com.raldedex.qianhong.backend;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SimpleArrayMap;

import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the backend stand-in: a fresh server per test, the app pointed at
 * it, and the test-only hooks (SMS codes, paid orders, balances). AsyncTasks run on a pool the
 * test can wait for.
 */
public abstract class TestBackend {

    protected static BackendServer server;
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl());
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
    public void settle() {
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
    public void waitFor(BooleanSupplier condition) {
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
}
