/*
 * Runs MainApplication against the in-process backend from BackendTestBase. It covers the default
 * company and the one restored from preferences, config loading from the app menu, login with its
 * stored user and login list, and share links that change the company and record who shared. The
 * tests call the application's methods directly and turn each asynchronous callback into a waitFor
 * on a small array the callback fills in. Preference values are read back through
 * SharedPreferencesData to see what was saved.
 */
package com.app.qixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.app.base.callback.LoginCallback;
import com.app.baseframe.tool.CustomExceptionHandler;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.bumptech.glide.Glide;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class MainApplicationTest extends BackendTestBase {

    /**
     * Returns the SharedPreferencesData instance for the app, so each test can check exactly what
     * the application wrote.
     */
    private SharedPreferencesData prefs() {
        return SharedPreferencesData.getInstance(app);
    }

    @Test
    public void startInstallsHandlerAndUsesSavedLinkCompany() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
        waitFor(() -> true);
        assertEquals(30, app.getBasicCompanyID());

        prefs().saveData("linkcompany", "31");
        // Running onCreate again after saving linkcompany shows that the stored value replaces the
        // default company 30 at start-up.
        app.onCreate();
        assertEquals(31, app.getBasicCompanyID());
    }

    @Test
    public void menuFillsConfig() {
        assertEquals("true", loadMenu(30));
        assertEquals(1, app.getSalePriceType());   // the first of two entries wins
        assertEquals(200, app.getMaxCartBuyNumber());
        assertEquals("中包装", app.getPackshowName());
        assertEquals(2, app.getScalenumber());
        assertTrue(app.isAccountTransfer());
        assertEquals("true", app.getAppConfigMapList().get("jijianmodel"));
        // Loading the menu also points the app's requests at the local server's address.
        assertEquals("http://127.0.0.1:18086/", app.getAppServerUrl());

        // absent keys fall back to their defaults
        assertEquals("true", loadMenu(31));
        // Company 31's menu leaves these keys out, so the defaults show: 110 as the cart maximum,
        // "packNorms" as the pack name, buying off, and no jijianmodel entry.
        assertEquals(110, app.getMaxCartBuyNumber());
        assertEquals("packNorms", app.getPackshowName());
        assertFalse(app.isSupportBuy());
        assertNull(app.getAppConfigMapList().get("jijianmodel"));
    }

    @Test
    public void menuFailures() {
        // An unknown company and an unreachable server both yield the same failure text.
        assertEquals("获取数据失败", loadMenu(99));
        server.stop();
        try {
            assertEquals("获取数据失败", loadMenu(30));
        } finally {
            // Clearing the field makes the next test's setup start a new server instead of
            // resetting the stopped one.
            server = null;
        }
    }

    /**
     * Returns right away with an array that the callback fills later: slot 0 holds the kind of
     * result, slot 1 the username or the message. Callers must waitFor slot 0.
     */
    private String[] tryLogin(String name, String password) {
        String[] answer = new String[2];
        app.userLogin(app, name, password, new LoginCallback() {
            @Override
            public void success(UserBean user, Object extra) {
                answer[0] = "success";
                answer[1] = user.getUsername();
            }

            @Override
            public void failed(String msg) {
                answer[0] = "failed";
                answer[1] = msg;
            }

            @Override
            public void error(String msg) {
                answer[0] = "error";
                answer[1] = msg;
            }
        });
        return answer;
    }

    @Test
    public void loginStoresUserAndLoginList() {
        loadMenu(30);
        String[] answer = tryLogin("13800000001", "123456");
        waitFor(() -> answer[0] != null);
        assertEquals("success", answer[0]);
        assertEquals(1, app.getUserInfo().getId());
        // The logged-in user is saved under a key ending in the company id, here userInfo30.
        assertTrue(prefs().getData("userInfo30").contains("13800000001"));

        String[] second = tryLogin("13800000002", "654321");
        waitFor(() -> second[0] != null);
        String[] again = tryLogin("13800000001", "123456");
        waitFor(() -> again[0] != null);
        List<UserBean> users = prefs().getLoginUserList("loginUsers");
        // Logging in as 13800000001, then 13800000002, then 13800000001 again leaves two entries,
        // with 13800000002 first, so a repeated account is not listed twice.
        assertEquals(2, users.size());
        assertEquals("13800000002", users.get(0).getUsername());
        assertEquals("13800000001", users.get(1).getUsername());
    }

    @Test
    public void loginRefusalsAndGuest() {
        loadMenu(30);
        String[] wrong = tryLogin("13800000001", "000000");
        waitFor(() -> wrong[0] != null);
        assertEquals("failed", wrong[0]);
        // A wrong password comes back through failed, not error, carrying the server's message.
        assertEquals("密码错误", wrong[1]);

        // the guest account is ignored: nothing stored, no callback
        String[] guest = tryLogin("游客", "guest");
        long end = System.currentTimeMillis() + 1000;
        // waitFor keeps idling the main looper for a full second, so any callback the guest login
        // might post would have arrived before the checks below.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(guest[0]);
        // The preferences return "" for the key, meaning nothing was written for company 30.
        assertEquals("", prefs().getData("userInfo30"));
        assertNull(app.getUserInfo());
    }

    @Test
    public void linkSavesCompanyAndSharer() {
        HashMap<String, String> query = new HashMap<>();
        query.put("uid", "15");
        query.put("linkcompany", "31");
        // The query map is what a share link carries: uid is the sharer and linkcompany is the
        // company to switch to.
        app.umlinkAdapter.onLink("/share", query);
        assertEquals("31", prefs().getData("linkcompany"));
        assertEquals(31, app.getBasicCompanyID());
        assertEquals(15, app.getYqrUid());
        // The whole query is also saved as JSON under linkurl, which is why the uid appears
        // quoted.
        assertTrue(prefs().getData("linkurl").contains("\"uid\":\"15\""));

        TbAdminBean store = new TbAdminBean();
        store.setId(44);
        app.setAdminBean(store);
        // Setting a store makes its id, 44, the screen company, in place of the base company.
        assertEquals(44, app.getScreenCompanyID());
    }

    @Test
    public void badUidKeepsOnlyLinkUrl() {
        HashMap<String, String> query = new HashMap<>();
        query.put("uid", "abc");
        query.put("linkcompany", "31");
        // A uid that isn't a number stops the rest of the link from being applied, including the
        // valid linkcompany 31.
        app.umlinkAdapter.onLink("/share", query);
        assertFalse(prefs().getData("linkurl").isEmpty());
        assertEquals("", prefs().getData("linkcompany"));
        assertEquals("", prefs().getData("shareUid"));
        assertEquals(30, app.getBasicCompanyID());
        // With nothing applied, both ids stay at the default company 30.
        assertEquals(30, app.getScreenCompanyID());
    }

    @Test
    public void installReferrerReachesOnLink() {
        // The uid and linkcompany here are query parameters of the install URI and come in with an
        // empty map.
        app.umlinkAdapter.onInstall(new HashMap<>(), Uri.parse("https://link.local/app?uid=7&linkcompany=31"));
        assertEquals("7", prefs().getData("shareUid"));
        // They end up saved just as a link passed to onLink would save them.
        assertEquals(31, app.getBasicCompanyID());
    }

    @Test
    public void glideUsesAppModule() throws Exception {
        // the annotation processor wraps MyAppGlideModule, which turns manifest parsing off
        java.lang.reflect.Constructor<?> generated = Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl")
                .getDeclaredConstructor(android.content.Context.class);
        // The generated module class and its constructor aren't public, so reflection must make
        // the constructor accessible before creating an instance.
        generated.setAccessible(true);
        Object module = generated.newInstance(app);
        java.lang.reflect.Method parsing = module.getClass().getMethod("isManifestParsingEnabled");
        parsing.setAccessible(true);
        // false means Glide won't read modules from the manifest; MyAppGlideModule is the
        // configuration it uses.
        assertFalse((Boolean) parsing.invoke(module));
        // Builds Glide's singleton for the app, which must work with that module in place.
        assertNotNull(Glide.get(app));
    }
}
