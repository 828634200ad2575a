package com.app.qixin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dsyl.ylyt.drugshop.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Tests against the backend replacement, started in-process on the port of the app's
 * localServerUrl setting, with fresh data for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected static LocalServer server;
    protected MainApplication app;

    @Before
    public void startServer() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        if (server == null) {
            int port = URI.create(app.getString(R.string.localServerUrl)).getPort();
            // another test run on this machine may hold the port for a while: wait for it
            for (long end = System.currentTimeMillis() + 300000; server == null; ) {
                try {
                    server = LocalServer.start(port);
                } catch (java.net.BindException e) {
                    assertTrue("port " + port + " stays in use", System.currentTimeMillis() < end);
                    Thread.sleep(200);
                }
            }
        } else {
            server.reset();
        }
    }

    /** A loading dialog left open belongs to this test's window: close it before the next test. */
    @After
    public void closeLoadingDialog() {
        com.app.baseframe.http.LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    /** Points the app's requests at a port nobody listens on, as with no network (loadMenu points them back). */
    protected void cutNetwork() {
        org.robolectric.util.ReflectionHelpers.setField(app, "appServerUrl", "http://127.0.0.1:1/");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Idles the main looper until the condition holds (or fails after 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the toolbar's left button ("返回"). */
    protected static void clickBack(android.view.ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            android.view.View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.TextView && "返回".equals(((android.widget.TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no back button");
    }

    /** Loads the app menu of company 30 and logs the user in, as the start does. */
    protected void login(String username, String password) {
        assertTrue("true".equals(loadMenu(30)));
        boolean[] done = new boolean[1];
        app.userLogin(app, username, password, new com.app.base.callback.LoginCallback() {
            @Override
            public void success(com.app.qixin.data.UserBean user, Object extra) {
                done[0] = true;
            }

            @Override
            public void failed(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void error(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Loads the app menu of the company (sets the server address) and waits for the answer. */
    protected String loadMenu(int companyId) {
        String[] answer = new String[1];
        app.initAppMeunu(companyId, new com.app.base.callback.SimpleCallback() {
            @Override
            public void succcess(String result) {
                answer[0] = result;
            }

            @Override
            public void failed(String error) {
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
