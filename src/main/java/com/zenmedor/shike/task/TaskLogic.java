/*
 * Implements TaskApi by building a new AsyncTask for each call. Each call picks the request class,
 * sets the endpoint url and a form-style params string, and calls execute. A fresh object is
 * needed every time because an AsyncTask instance can run only once. The methods return nothing.
 * Each request class reports back through this object's inherited sendMessage with a message code.
 * String arguments go through encode before entering params, while int arguments are appended as
 * plain digits.
 */
package com.zenmedor.shike.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zenmedor.shike.frameworkbase.logic.LogicBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Passed as this to every request class, so all responses are delivered back through the same
 * instance.
 */
public class TaskLogic extends LogicBase implements TaskApi {

    private Context context;
    private LocalBroadcastManager localBroadcast;
    Map<String, String> extras;


    public TaskLogic(Context context) {
        this.context = context;
        localBroadcast = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Percent-encodes a value as UTF-8 for a params string. String.valueOf turns null into the
     * text "null", so a null argument is sent as "null" instead of throwing. Spaces become "+", so
     * "a b" becomes "a+b". The empty-string fallback only covers the checked exception, and UTF-8
     * is always supported.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    @Override
    public void checkTasks() {
        SignInList task = new SignInList(this);
        // Sign-in checking uses SignInList with url only, so no params are set.
        task.url = "http://tasks.example/task/checkTask";
        task.execute();
    }

    @Override
    public void installTask(int page) {
        InstallTaskList task = new InstallTaskList(this);
        task.url = "http://tasks.example/task/installTask";
        task.params = "page=" + page;
        // The list request is tagged with channel "plat", which sets it apart from
        // installMarketTask's "market" while using the same endpoint.
        task.channel = "plat";
        task.page = page;
        task.execute();
    }

    @Override
    public void installMarketTask(int isStore, String channel, int page) {
        InstallTaskList task = new InstallTaskList(this);
        task.url = "http://tasks.example/task/installTask";
        // Example: isStore 1, channel "a b" and page 2 give "isStore=1&deviceType=a+b&page=2".
        task.params = "isStore=" + isStore + "&deviceType=" + encode(channel) + "&page=" + page;
        task.channel = "market";
        task.page = page;
        task.execute();
    }


    @Override
    public void finishSequenceTask(String taskId) {
        Log.d("TaskLogic", "完成整个新手任务");
        CompleteNewbieTaskTask task = new CompleteNewbieTaskTask(this);
        task.url = "http://tasks.example/task/finishSequenceTask";
        task.params = "taskid=" + encode(taskId);
        task.execute();
    }


    @Override
    public void loadAllTasks(String channel, int page) {
        AllTaskList task = new AllTaskList(this);
        task.url = "http://tasks.example/task/allTask";
        // Example: channel "x" and page 1 give "deviceType=x&page=1", and the page is also copied
        // so AllTaskList can pick its first-page code.
        task.params = "deviceType=" + encode(channel) + "&page=" + page;
        task.page = page;
        task.execute();
    }


    @Override
    public void launchApp(String packageName, Context ctx) {
        // getLaunchIntentForPackage returns null when no launchable app is found, and
        // startActivity then throws. The catch only prints the error, so the caller sees no
        // failure.
        try {
            Intent intent = new Intent();
            PackageManager packageManager = ctx.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packageName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishAchieveTask(String taskId, String subTaskId) {
        Log.d("TaskLogic", "上报新手子任务");
        CompleteSubTaskTask task = new CompleteSubTaskTask(this);
        task.url = "http://tasks.example/task/finishAchieveTask";
        // The request params are built from taskId alone, as "taskid=" plus the encoded value.
        task.params = "taskid=" + encode(taskId);
        task.execute();
    }

    @Override
    public void loadShowList(String uid, String showId, int page) {
        Log.d("TaskLogic", "获得晒单列表");
        // uid must parse as an int. A null or non-numeric uid throws NumberFormatException here,
        // before any request is created or sent.
        int id = Integer.parseInt(uid);
        ShowList task = new ShowList(this);
        task.url = "http://tasks.example/show/showList";
        // showId is sent as show_type. page is also copied onto the task so ShowList can choose
        // between its first-page and later-page codes.
        task.params = "show_type=" + encode(showId) + "&page=" + page;
        task.page = page;
        task.execute();
    }

    @Override
    public void receiveTask(String gameName, String channel, String taskId) {
        ReceiveTaskTask task = new ReceiveTaskTask(this);
        task.url = "http://tasks.example/task/receive";
        task.params = "taskid=" + encode(taskId);
        // The caller's channel is handed to the request object unencoded, apart from the taskid in
        // params.
        task.channel = channel;
        task.execute();
    }

    public void sendShow(String uid, String content, String gameName, Object image, String imageList) {
        Log.d("TaskLogic", "新建晒单");
        // As in loadShowList, a uid that does not parse as an int throws before the request is
        // built.
        int id = Integer.parseInt(uid);
        SendShowTask task = new SendShowTask(this);
        task.url = "http://tasks.example/show/send";
        task.params = "content=" + encode(content) + "&show_type=" + encode(gameName) + "&_imgList=" + encode(imageList);
        // URLEncoder writes spaces as "+" and a literal plus as "%2B", so this replace affects
        // only spaces. For example, "hi there" becomes "hi+there" and then "hi%20there".
        task.params = task.params.replace("+", "%20");
        task.execute();
    }

    @Override
    public void loadSequenceTasks() {
        SequenceTaskList task = new SequenceTaskList(this);
        task.url = "http://tasks.example/task/sequenceTaskList";
        task.execute();
    }

    @Override
    public void loadTaskInfo(int id) {
        TaskInfo task = new TaskInfo(this);
        task.url = "http://tasks.example/task/taskInfo";
        // The int id needs no encoding because its digits and an optional minus sign are already
        // safe in a query string.
        task.params = "taskid=" + id;
        task.execute();
    }

    @Override
    public void cancelTask(String token) {
        Log.d("TaskLogic", "上报放弃任务");
        CancelTaskTask task = new CancelTaskTask(this);
        task.url = "http://tasks.example/task/cancle";
        // The token is encoded because it is an arbitrary string; an empty token still produces
        // "token=".
        task.params = "token=" + encode(token);
        task.execute();
    }

    @Override
    public void reportTaskStep(String token, int stepCount) {
        Log.d("TaskLogic", "上报任务" + stepCount);
        ReportTaskStepTask task = new ReportTaskStepTask(this);
        task.url = "http://tasks.example/task/taskStep";
        // Example: token "t" and step 3 give "token=t&step=3".
        task.params = "token=" + encode(token) + "&step=" + stepCount;
        task.execute();
    }

    @Override
    public void loadArticleTasks(int page) {
        ArticleTaskList task = new ArticleTaskList(this);
        task.url = "http://tasks.example/articleTask/taskList";
        task.params = "page=" + page;
        // page goes both into params and onto the task, where ArticleTaskList uses it to choose
        // message 51 or 52.
        task.page = page;
        task.execute();
    }


    @Override
    public void loadAchieveTasks(String id) {
        AchieveTaskList task = new AchieveTaskList(this);
        task.url = "http://tasks.example/task/achieveTaskList";
        // The id is sent under the key "id".
        task.params = "id=" + encode(id);
        task.execute();
    }

    @Override
    public void loadMyShows(String uid, int page) {
        Log.d("TaskLogic", "获得我的晒单列表");
        // A uid that is not numeric throws here before the request is created. The query itself
        // carries only the page.
        int id = Integer.parseInt(uid);
        MyShowList task = new MyShowList(this);
        task.url = "http://tasks.example/show/myShow";
        task.params = "page=" + page;
        task.page = page;
        task.execute();
    }

    @Override
    public void receiveArticleTask(int id) {
        ReceiveArticleTask task = new ReceiveArticleTask(this);
        task.url = "http://tasks.example/articleTask/receive";
        // As with loadTaskInfo, the int id is appended directly without encoding.
        task.params = "taskid=" + id;
        task.execute();
    }

    @Override
    public void finishArticleTask(String token) {
        FinishArticleTask task = new FinishArticleTask(this);
        task.url = "http://tasks.example/articleTask/finish";
        // FinishArticleTask reports 56 with ret_data on success and 57 on any failure.
        task.params = "token=" + encode(token);
        task.execute();
    }

}
