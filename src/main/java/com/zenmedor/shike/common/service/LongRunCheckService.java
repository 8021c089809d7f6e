/*
 * Checks every 10 seconds whether a target package is in the foreground and reports a completed
 * run once it has stayed there long enough. An open broadcast from ServiceControlReceiver sets the
 * tick threshold and posts PlayCheckRunnable. That runnable waits in 1 s steps until
 * BaseApplication holds both values it needs, then calls checkRunState. checkRunState counts
 * foreground and background ticks, sends local success or failure broadcasts, and starts a
 * FinishReportTask past the threshold. It then calls resetState to clear the shared values and end
 * the loop.
 */
package com.zenmedor.shike.common.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.utils.log.Logger;

import java.util.Date;
import java.util.List;

public class LongRunCheckService extends Service {
    /**
     * Static so the runnable and the receiver can post through the class. It is created in
     * onCreate, so it runs the checks on the main thread.
     */
    static  Handler mHandler;

    private ServiceControlReceiver statusReceiver;

    private IntentFilter statusFilter;
    /**
     * Set in registerStatusReceiver, so it is null until the first onStartCommand. sendFail and
     * the report task depend on it.
     */
    LocalBroadcastManager localBroadcastManager;
    // 记录连续检测到目标应用在前台的次数
    private int playTicks = 0;

    // 记录检测到目标应用不在前台的次数
    private int idleTicks = 0;


    private String targetPackage;
    private String sessionKey;

    /**
     * Count of consecutive foreground ticks that must be exceeded before reporting. With the
     * default of 18, the report comes on the 19th tick, about 180 s after the first; an open
     * broadcast can replace it.
     */
    int reportThreshold = 18;
    Runnable checkRunnable = new PlayCheckRunnable(this);

    /**
     * Strategy 1 takes the top task's package. Strategy 2 takes the first running process name.
     * Strategy 3 takes the package of the last MOVE_TO_FOREGROUND usage event from time 0 to now,
     * or "NULL" when there is none. Any other strategy returns an empty string.
     */
    public static String getForegroundPackage(Context context, int strategy) {
        String packageName = "";
        switch (strategy) {
            case 1:
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                if (list != null && !list.isEmpty()) {
                    packageName = list.get(0).topActivity.getPackageName();
                }
                break;
            case 2:
                packageName = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().get(0).processName;
                break;
            case 3:
                long end = System.currentTimeMillis();
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

                UsageEvents.Event event = new UsageEvents.Event();
                UsageEvents usageEvents = usageStatsManager.queryEvents(0, end);
                String topActivity = "NULL";
                // The loop keeps overwriting topActivity, so the value left is the last matching
                // event returned.
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        topActivity = event.getPackageName();
                    }
                }
                packageName = topActivity;
                break;

        }
        return packageName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerStatusReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        statusFilter = new IntentFilter();
        statusFilter.addAction("com.zenmedor.broadcast.open");
        statusFilter.addAction("com.zenmedor.broadcast.stop");
        statusReceiver = new ServiceControlReceiver(this);
        localBroadcastManager.registerReceiver(statusReceiver, statusFilter);
    }

    final void checkRunState(){
        // 首次检测时读取目标包名和会话标识
        if (playTicks == 0) {
            // playTicks drops back to 0 whenever the package leaves the foreground, so these
            // values are read again at the start of every new foreground streak.
            targetPackage = BaseApplication.authKey;
            sessionKey = BaseApplication.deviceToken;
        }

        //当前run在前台
        if (isPackageForeground(getApplication(), targetPackage)) {
            playTicks++;
            Logger.debug("LongRunCheckService", "playTime:" + playTicks);

            //活跃一次，即通知游戏界面活跃状态
            if (playTicks == 1) {
                Intent msg = new Intent();
                if (BaseApplication.getPageIndex() == 3) {
                    msg.setAction("com.zenmedor.broadcasttest.sunningstepMarket.SUCCESS");
                } else {
                    msg.setAction("com.zenmedor.broadcasttest.sunningstep.SUCCESS");
                }
                localBroadcastManager.sendBroadcast(msg);
            }
            //超过时间阈值，触发上报
            if (playTicks > reportThreshold) {

                // 检测上报所需信息是否为空
                if (sessionKey != null&&BaseApplication.getCurrentUserId() != null) {

                    // The report runs off the main thread, and the task alone decides between the
                    // success and failure broadcasts.
                    try {
                        FinishReportTask newTask = new FinishReportTask(this);
                        newTask.url = "https://tasks.example/task/finish";
                        newTask.postBody = "token=" + BaseApplication.getDeviceToken();
                        newTask.execute(new Void[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Logger.error("LongRunCheckService---->onStartCommand()", "信息缺少，停止上报服务器");
                    sendFail();
                }

                // No check is posted in this branch, so the loop ends until the next open
                // broadcast.
                resetState();

            } else {
                mHandler.postDelayed(checkRunnable, 10000L);
            }
        } else {
            // Leaving the foreground restarts the streak. idleTicks is not cleared when the
            // package returns, so background ticks add up across streaks.
            playTicks = 0;
            idleTicks++;
            Logger.debug("LongRunCheckService", "unplayTime:" + idleTicks);
            // The 19th background tick, about three minutes of 10 s checks, ends the run with a
            // failure broadcast.
            if (idleTicks > 18) {
                Logger.error("LongRunCheckService---->onStartCommand()", new Date().toString() + "用户三分钟内一直未执行任务，失败");
                resetState();
                sendFail();
            } else {
                mHandler.postDelayed(checkRunnable, 10000L);
            }
        }
    }

    /**
     * Clears both BaseApplication values that PlayCheckRunnable waits for, zeroes the counters and
     * removes any pending check.
     */
    final void resetState() {
        BaseApplication.setAuthKey(null);
        BaseApplication.setDeviceToken(null);
        playTicks = 0;
        idleTicks = 0;
        mHandler.removeCallbacks(checkRunnable);
    }

    /**
     * Page index 3 picks the market action, matching the success broadcasts.
     */
    final void sendFail() {
        Intent msg = new Intent();
        if (BaseApplication.getPageIndex() == 3) {
            msg.setAction("com.zenmedor.broadcasttest.market.FAIL");
        } else {
            msg.setAction("com.zenmedor.broadcasttest.FAIL");
        }
        localBroadcastManager.sendBroadcast(msg);
    }


    // 判断某包名的app是否处于前台
    public  boolean isPackageForeground(Context context, String pkgName) {
        // The strategies are tried in order and the first match wins. A null pkgName never
        // matches, since equals returns false for null.
        return getForegroundPackage(context, 1).equals(pkgName) || getForegroundPackage(context, 2).equals(pkgName) || getForegroundPackage(context, 3).equals(pkgName);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        Logger.info("LongRunCheckService---->onCreate()", "LongRunCheckService 创建成功");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start registers the receiver; later starts reuse it.
        if (statusReceiver == null) {
            registerStatusReceiver();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending checks are removed so no tick runs after destruction.
        mHandler.removeCallbacks(checkRunnable);
        localBroadcastManager.unregisterReceiver(statusReceiver);
    }

}
