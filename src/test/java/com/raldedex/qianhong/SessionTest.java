/*
 * Runs two session scenarios against the backend that TestBackend starts fresh for each test. The
 * first saves a logged-in user with its extended info removed, recreates the application so the
 * cached user is read back, then checks that the welcome screen restores that info. The second
 * makes the first login's token stale by logging in again. It then expects the next screen to log
 * out and send the user to the login screen.
 */
package com.raldedex.qianhong;

import android.app.Application;

import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.home.WelcomeActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.login.LoginActivityTest;
import com.raldedex.qianhong.module.mine.AccountSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The cached user across a restart, the welcome page's refresh, and an expired login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends TestBackend {

    @Test
    public void cachedUserSurvivesARestartAndWelcomeRefreshesItsExtendedInfo() {
        // Logs in the seeded account T1 with password 123456. Clearing userExtendBean and saving
        // the cache leaves the welcome screen something to fetch again.
        UserBean before = logIn(LoginActivityTest.T1, "123456");
        before.userExtendBean = null;
        QHUser.updateLocalCache(false);

        Application app = RuntimeEnvironment.getApplication();
        // An anonymous QHApplication, attached to the running app's base context and created
        // again, simulates a restart that reloads the user from the local cache.
        new QHApplication() {
            {
                attachBaseContext(app.getBaseContext());
            }
        }.onCreate();
        UserBean after = QHUser.getQHUser();
        // A different object with the same token shows that the user came back from storage rather
        // than from memory.
        assertNotSame(before, after);
        assertEquals(before.memberToken, after.memberToken);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle();
        assertNotNull(QHUser.getQHUser().userExtendBean);
        // Running appInitialization again must not drop the refreshed extended info.
        QHUser.appInitialization(app);
        assertNotNull(QHUser.getQHUser().userExtendBean);
    }

    @Test
    public void anExpiredLoginLogsOutAndOpensLogin() {
        logIn(LoginActivityTest.T1, "123456");
        // The second login issues a new token on the server, so the token that logIn cached is now
        // stale.
        assertTrue(UserModel.login(LoginActivityTest.T1, "123456", null).isSuccess());
        // The account screen's first request carries the stale token.
        AccountSecurityActivity.start(host());
        AccountSecurityActivity screen = started(AccountSecurityActivity.class);
        assertEquals("登录过期", latestToast());
        assertFalse(QHUser.isLogin());
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        assertTrue(screen.isFinishing());
    }
}
