package com.app.qixin.qixinscreen.home;

import org.junit.Test;

import localserver.LocalServer;

/** The backend refuses the home's activity list (for this class only): the products load all the same. */
public class HomeActivitiesRefusedTest extends HomeTestBase {

    @Test
    public void refusedActivitiesStillLoadTheProducts() {
        server.route("/activity/getHomeActivity", params -> LocalServer.fail("系统繁忙"));
        startHome("13800000001", "123456");   // waits for the first product page
    }
}
