/*
 * Keeps the process's session, paging and display state in static fields and sets it up when the
 * process starts. onCreate stores the application context, reads the screen width and a list
 * header size, initializes the Umeng SDK, replaces channel with the app's version name, starts
 * LongRunCheckService and then installs CrashHandler for uncaught exceptions. After a successful
 * login, LoginTask fills userId, token and cookie through the setters, and other classes read them
 * back through the static getters. restartApp, which CrashHandler calls, launches Main in a new
 * task and kills the process, so all these statics start over from their initializers.
 */
package com.zenmedor.shike;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.common.service.LongRunCheckService;
import com.zenmedor.shike.ui.Main;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.log.Logger;
import com.umeng.commonsdk.UMConfigure;

public class BaseApplication extends Application {

    public static ProfileInfoModel profile = null;
    public static boolean loggedIn = false;
    public static int screenWidth;
    public static int listHeadSize;
    public static String authKey;
    public static String deviceToken;

    /**
     * LoginTask fills these from the login reply's user_id, x-token and cookie fields; until then
     * the getters return these initial values.
     */
    private static String userId="";
    private static String token="";
    private static String cookie = "";

    /**
     * Set in onCreate, so getAppContext returns null to anything that runs before the
     * Application's onCreate.
     */
    private static Context appContext;
    public  static int pageIndex = 0;
    public static int pageSize = 18;

    public static String channel = "1.0.0.1";

    /**
     * Created with the application so that it can call restartApp on this instance; it only takes
     * effect once onCreate installs it.
     */
    private Thread.UncaughtExceptionHandler crashHandler = new CrashHandler(this);

    public static String getAuthKey() {
        return authKey;
    }


    public static void setPageIndex(int pageIndex) {
        BaseApplication.pageIndex = pageIndex;
    }


    public static void setProfile(ProfileInfoModel profile) {
        BaseApplication.profile = profile;
    }

    public static void setAuthKey(String authKey) {
        BaseApplication.authKey = authKey;
    }

    public static void setLoggedIn(boolean loggedIn) {
        BaseApplication.loggedIn = loggedIn;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setPageSize(int pageSize) {
        BaseApplication.pageSize = pageSize;
    }

    public static void setDeviceToken(String deviceToken) {
        BaseApplication.deviceToken = deviceToken;
    }


    public static String getCurrentUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        BaseApplication.userId = userId;
    }

    public static String getToken() {return token; }

    public static void setToken(String token) {BaseApplication.token = token;}

    public static String getCookie() {return cookie;}

    public static void setCookie(String cookie) {BaseApplication.cookie = cookie;}

    public static int getPageIndex() {
        return pageIndex;
    }

    public static int getPageSize() {
        return pageSize;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static ProfileInfoModel getProfile() {
        return profile;
    }


    /**
     * get context
     */
    public static  Context getAppContext(){
        return appContext;
    }


    private void startCheckService() {
		startService(new Intent(this, LongRunCheckService.class));
    }

    public void restartApp() {
		Intent intent = new Intent(this, Main.class);
		// Android requires this flag when an activity is started from a context that is not an
		// activity, such as the Application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		Process.killProcess(Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("BaseApplication", "onCreate");

        appContext = getApplicationContext();
        screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        listHeadSize = getResources().getDimensionPixelSize(R.dimen.list_head_size);

        /********* umeng begin***************/
        UMConfigure.init(this, 1, "");
        // Overwrites the field's literal, so code that runs after onCreate sees the version name
        // instead.
        channel = AppUtils.getVersionName(BaseApplication.getAppContext());
        /********* umeng end***************/

        startCheckService();
        // Installed last, so a crash in the steps above reaches the default handler rather than
        // restartApp.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
