/*
 * Implements ProfileApi by turning each call into one background request: it builds a task, sets
 * its url and form string, and starts it. The task parses the reply and reports back through this
 * object's sendMessage. Methods return at once, and results reach listeners only as message ids.
 * ReplyTask is reused with a pair of success and failure ids for simple replies, while other calls
 * have task classes of their own. saveQrCode hands the bitmap to QrCodeSaveThread, and saveBitmap
 * writes a PNG into CommonConstants.savePath and asks the media scanner to index it.
 */
package com.zenmedor.shike.data.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.zenmedor.shike.common.CommonConstants;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ProfileLogic extends LogicBase implements ProfileApi {

    private Context context;
    private String nickname, qq;
    ProfileInfoModel profile;

    public ProfileLogic(Context context) {
        this.context = context;
    }


    @Override
    public void updateUserInfo(String nickname, String qq) {
        Log.d("ProfileLogic", "修改、更新用户信息");
        UserInfoUpdateTask task = new UserInfoUpdateTask(this);
        // Joins the non-null fields into a form string: both give "nickname=a&qq=b", only qq gives
        // "qq=b", and neither leaves the body empty. Values are not URL-encoded.
        String params = "";
        if (nickname != null) {
            this.nickname = nickname;
            params = "nickname=" + nickname;
        }
        if (qq != null) {
            this.qq = qq;
            // The & is added only when a nickname came first, so a body with only qq doesn't start
            // with &.
            params += (nickname != null ? "&" : "") + "qq=" + qq;
        }
        task.url = "https://api.server.example/ucenter/info_edit";
        task.body = params;
        task.execute();
    }

    @Override
    public void uploadAvatar(String filepath) {
        Log.d("ProfileLogic", "上传头像到服务器");
        AvatarUploadTask task = new AvatarUploadTask(this);
        task.filePath = filepath;
        task.execute();
    }

    @Override
    public void bindPhone(String phone, String token, String smsid, String code) {
        Log.d("ProfileLogic", "绑定手机号");
        // The token travels as X-TOKEN, not as a parameter.
        ReplyTask task = new ReplyTask(this, 352321541, 352321542);
        task.url = "https://api.server.example/ucenter/bindMobile";
        task.params = "mobile=" + phone + "&code=" + code + "&smsid=" + smsid;
        task.execute();
    }

    @Override
    public void withdrawToWeChat(String userId, String amount, String userPayId, String token) {
        Log.d("ProfileLogic", "微信提现");
        WithdrawTask task = new WithdrawTask(this);
        task.url = "https://api.server.example/ucenter/withdraw_act";
        // Only amount and user_pay_id are sent; userId and token stay unused here.
        task.params = "amount=" + amount + "&user_pay_id=" + userPayId;
        task.execute();
    }


    @Override
    public void requestVerifyCode(String audioTag, String mobile) {
        Log.d("ProfileLogic", "获取验证码");
        // audioTag is not sent; the request carries only the mobile number.
        ReplyTask task = new ReplyTask(this, 352321543, 352321544);
        task.url = "https://api.server.example/simple/sendCode";
        task.params = "mobile=" + mobile;
        task.dataKey = "smsid";
        task.execute();
    }

    @Override
    public void uploadImage(String filepath) {
        Log.d("ProfileLogic", "上传图片到服务器");
        ImageUploadTask task = new ImageUploadTask(this);
        task.filePath = filepath;
        task.execute();
    }

    @Override
    public void saveQrCode(Bitmap bitmap, Context context) {
        Log.i("ProfileLogic", "保存二维码到本地");
        // Saving runs on its own thread, so this returns before any file is written.
        QrCodeSaveThread thread = new QrCodeSaveThread(this);
        thread.bitmap = bitmap;
        thread.context = context;
        thread.start();
    }

    @Override
    public void loadShareCode(int showtype) {
        InviteCodeTask task = new InviteCodeTask(this);
        task.url = "https://api.server.example/invite/shareCode";
        // showtype is sent as the img parameter.
        task.params = "img=" + showtype;
        task.execute();
    }

    public void saveBitmap(Bitmap bitmap, String fileName, Context context)
            throws IOException {
        // File.mkdir creates only the last level of the path, so the parent of savePath must
        // already exist.
        File path = new File(CommonConstants.savePath);
        if (!path.exists()) {
            path.mkdir();
        }
        // The path is built by string joining, so savePath must end with a separator. fileName
        // "qr" gives a name like "qr0.4172...png", and the random part keeps repeated saves apart.
        File file = new File(CommonConstants.savePath + fileName + Math.random() + ".png");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        // 将bitmap压缩成PNG编码，存储png图像
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
        // A write failure throws IOException to the caller before the scan broadcast and the
        // 1073741849 message.
        os.flush();
        os.close();
        // 保存的时候一定要刷新图库，不然看不到
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);

        sendMessage(1073741849);
    }

    @Override
    public void loadShowConfig() {
        ShareRuleTask task = new ShareRuleTask(this);
        task.url = "https://api.server.example/show/showConf";
        task.execute();
    }


    @Override
    public void loadTrialRecords(String userId) {
        Log.d("ProfileLogic", "获得用户试玩记录");
        // userId is not sent, as in loadInviteRecords and loadWithdrawRecords; no params are set
        // on the task.
        ReplyTask task = new ReplyTask(this, 1073741845, 1073741846);
        task.url = "https://api.server.example/ucenter/trial_log";
        task.dataKey = "recordList";
        task.execute();
    }

    @Override
    public void loadInviteRecords(String userId) {
        Log.d("ProfileLogic", "获得用户邀请记录");
        ReplyTask task = new ReplyTask(this, 1073741847, 1073741848);
        task.url = "https://api.server.example/ucenter/invite_log";
        task.dataKey = "recordList";
        task.execute();
    }

    @Override
    public void bindWeChat(String userId,String authCode ) {
        BindWeChatTask task = new BindWeChatTask(this);
        task.url = "https://api.server.example/ucenter/bindMPUser";
        // userId is not sent; BindWeChatTask marks the cached profile as bound when the server
        // accepts the code.
        task.params = "code="+authCode;
        task.execute();
    }

    @Override
    public void loadTaskLog(int page) {
        TaskRecordTask task = new TaskRecordTask(this);
        task.url = "https://api.server.example/task/taskLog";
        task.body = "page=" + page;
        task.execute();
    }

    @Override
    public void loadUserCenter() {
        ProfileInfoTask task = new ProfileInfoTask(this);
        task.url = "https://api.server.example/ucenter/index";
        task.execute();
    }

    @Override
    public void loadAccountLog(String userId, int page) {
        IncomeDetailTask task = new IncomeDetailTask(this);
        task.url = "https://api.server.example//ucenter/account_log";
        task.body = "page="+page;
        task.execute();
    }


    @Override
    public void loadWithdrawRecords(String userId) {
        Log.d("ProfileLogic", "获得用户提现记录");
        ReplyTask task = new ReplyTask(this, 1073741843, 1073741844);
        task.url = "https://api.server.example/ucenter/withdraw_log";
        task.dataKey = "recordList";
        task.execute();
    }

    @Override
    public void loadPayList() {
        WithdrawMethodTask task = new WithdrawMethodTask(this);
        task.url = "https://api.server.example/ucenter/payList";
        task.execute();
    }

    @Override
    public void loadNotices() {
        NoticeTask task = new NoticeTask(this);
        task.url = "https://api.server.example/simple/noticeList";
        task.execute();
    }

    @Override
    public void loadFriendList(String userId, int page,int pageSize ) {
        Log.i("ProfileLogic", "获取好友列表");
        FriendListTask task = new FriendListTask(this);
        task.url = "https://api.server.example//invite/inviteLog";
        task.body = "page=" + page;
        task.page=page;
        task.execute();
    }

    @Override
    public void loadRecordsPage(String filter, final int page, final int mode) {
    }

    @Override
    public void loadMessages() {
        MessageListTask task = new MessageListTask(this);
        task.url = "https://api.server.example/ucenter/message";
        task.execute();
    }


    @Override
    public void markMessagesRead(List<String> msgIds) {
        String[] strIds = new String[msgIds.size()];
        msgIds.toArray(strIds);

        MarkMessagesReadTask task = new MarkMessagesReadTask(this);
        task.url = "https://api.server.example/ucenter/message_read";
        String params = "";
        // Each id must parse as an int, or NumberFormatException is thrown before any request is
        // made; parsing also turns "007" into 7.
        for(int i=0; i <strIds.length; i++){
            params += (Integer.parseInt(strIds[i]) + ",");
        }

        // Strips the trailing comma: ids ["3","15"] give "id=3,15". The list must not be empty,
        // because params is then "" and substring(0, -1) throws.
        task.body = "id="+params.substring(0,params.length()-1);
        task.execute();
    }

}
