/*
 * Declares the task operations the UI can start: checking and receiving tasks, listing and sending
 * shows, reporting progress, and launching apps. TaskLogic implements each list and report
 * operation as a single background request. Results arrive later as message codes, not return
 * values.
 */
package com.zenmedor.shike.task;

import android.content.Context;

public interface TaskApi {
    /**
     * Takes no arguments; TaskLogic answers it with the sign-in list request.
     */
    public void checkTasks();
    public void receiveTask(String gameName, String channel, String taskId);
    public void loadMyShows(String uid, int page);

    public void loadShowList(String uid, String showId, int page);

    /**
     * image is typed as Object, so any kind of image reference can be handed in.
     */
    public void sendShow(String uid, String content, String gameName, Object image, String imageList);

    /**游戏新手任务*/
    public void loadSequenceTasks();
    public void finishSequenceTask(String taskId);
    /**游戏成就任务列表*/
    public void loadAchieveTasks(String taskId);
    /**汇报成就子任务完成*/
    public void finishAchieveTask(String taskId, String subTaskId);
    /**finishArticleTask 文章任务完成上报*/
    public void finishArticleTask(String token);
    /**获取任务列表*/
    public void installTask(int page);
    /**获取任务详细信息*/
    public void loadTaskInfo(int taskId);
    /**汇报任务步数*/
    public void reportTaskStep(String token, int stepCount);
    /**放弃任务*/
    public void cancelTask(String token);
    /**获取全部任务列表*/
    public void loadAllTasks(String channel, int page);

    public void loadArticleTasks(int page);

    public void receiveArticleTask(int taskId);

    /**
     * isStore and channel are sent with page, which lets the install list be requested for a store
     * or a device type.
     */
    public void installMarketTask(int isStore, String channel, int page);

    /**
     * The caller supplies the Context used to look up and start the app.
     */
    public void launchApp(String packagename, Context ctx);
}
