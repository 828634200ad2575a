package com.app.qixin.data;

import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务接口，地址为 服务地址 + 项目名 + 路径
 */
public class HttpDataRequest {

    private static String url(String path) {
        return MainApplication.getInstance().getAppServerUrl() + MainApplication.projectName_url + "/" + path;
    }

    //登录
    public static void userLoginCompany(int companyId, String userName, String userPw, String deviceToken,
                                        HttpRequestManage.httpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("companyid", String.valueOf(companyId));
        params.put("username", userName);
        params.put("password", userPw);
        params.put("devicetoken", deviceToken);
        HttpRequestManage.post(url("user/loginCompany"), params, callback);
    }
}
