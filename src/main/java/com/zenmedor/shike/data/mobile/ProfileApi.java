package com.zenmedor.shike.data.mobile;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Profile, wallet and invite operations. Every method is void, so results reach callers as
 * messages from the implementation, not as return values.
 */
public interface ProfileApi {
	/**
	 * 更新用户信息
	 * 
	 * @param nickname
	 * @param qq
	 */
	void updateUserInfo(String nickname, String qq);

	/**
	 * 上传头像到服务器
	 * 
	 * @param filepath
	 */
	void uploadAvatar(String filepath);

	/**
	 * 绑定手机号
	 * 
	 * @param phone
	 */
	void bindPhone(String phone, String token, String smsid, String code);

	/**
	 * 微信提现
	 * 
	 * @param userId
	 */
	void withdrawToWeChat(String userId, String amount, String userpayid, String token);

	/**
	 * 获取验证码
	 */
	void requestVerifyCode(String audioFlag, String phone);

	/**
	 * 上传图片
	 */
	void uploadImage(String filepath);

	/**
	 * 存储二维码到本地相册
	 * 
	 * @param bitmap
	 */
	void saveQrCode(Bitmap bitmap, Context context);

	/**
	 * 获得二维码
	 */
	void loadShareCode(int showtype);

	/**
	 * 获得显示的配置
	 */
	void loadShowConfig();

	/**
	 * 获得邀请记录
	 */
	void loadInviteRecords(String userId);

	/**
	 * 获得试玩记录
	 */
	void loadTrialRecords(String userId);

	/**
	 * 获得任务记录
	 */
	void loadTaskLog(int page);

	/**
	 * 获得用户个人中心信息
	 */
	void loadUserCenter();

	/**
	 * 获得收益记录
	 */
	void loadAccountLog(String userId, int page);

	/**
	 * 获得提现记录
	 */
	void loadWithdrawRecords(String userId);

	/**
	 * 获得公告通知
	 * 
	 */
	void loadNotices();

	/**
	 * 获得支持提现的方式
	 */
	void loadPayList();

	/**
	 * 获取好友列表 (邀请的好友列表)
	 * 
	 * @param userId
	 * @param page
	 */
	void loadFriendList(String userId, int page,int pageSize );

	void loadRecordsPage(String filter, int page, int mode);

	/**
	 * 获取消息列表
	 */
	void loadMessages();

	/**
	 * 将消息标记为已读
	 */
	void markMessagesRead(List<String> msgIds);

    /**
     * ProfileLogic sends only the second argument, as the code parameter.
     */
    void bindWeChat(String userId,String authCode);

}
