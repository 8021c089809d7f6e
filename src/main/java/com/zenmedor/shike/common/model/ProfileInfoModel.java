/*
 * Serializable bean of a user's profile, with every field held as a string: earnings and balance,
 * contact numbers, location, avatars, invite data and several flags. Each field has a plain getter
 * and setter, and numeric-looking values such as income and balance are kept as text. The only
 * computed accessor, getLittleAvatarByteByPath, turns littleAvatar into a local path through
 * FilePathUtils and reads that file's bytes with FileUtils.
 */
package com.zenmedor.shike.common.model;

import com.zenmedor.shike.utils.FilePathUtils;
import com.zenmedor.shike.utils.log.file.FileUtils;

import java.io.Serializable;

/**
 * 个人信息model
 */
public class ProfileInfoModel implements Serializable {
	private String allincome;// 总收入
	private String gender;// 性别
	private String mobile;// 手机号
	private String userId;// 用户id
	private String todayincome;// 今日收入
	private String qq;// QQ号
	private String msgNum;// 消息条数
	private String outcome;// 总支出
	/**
	 * Unlike largeAvatar and headimgUrl, this value is also passed to getFriendFacePath to locate
	 * a stored image file.
	 */
	private String littleAvatar;
	private String inviteCode;// 邀请码
	private String headimgUrl;
	private String hasPwd;// 是否设置密码
	private String remain;// 余额
	private String city;// 城市
	private String isbindWX;//是否绑定微信
	private String largeAvatar;// 大头像
	private String province;// 省份
	private String can_withdrawal_flag;// 可以提现标识符
	private String country;// 国家
	private String ic2;
	private String ic3;
	/**
	 * Like hasPwd and isbindWX, this flag is a string, and the model does not define which values
	 * mean yes.
	 */
	private String isBeInvited;

	public String getAllincome() {
		return allincome;
	}

	public String getCan_withdrawal_flag() {
		return can_withdrawal_flag;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getGender() {
		return gender;
	}

	public String getHasPwd() {
		return hasPwd;
	}

	public String getHeadimgUrl() {
		return headimgUrl;
	}

	public String getIc2() {
		return ic2;
	}

	public String getIc3() {
		return ic3;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getIsBeInvited() {
		return isBeInvited;
	}
	
	public String getIsbindWX() {
		return isbindWX;
	}

	public String getLargeAvatar() {
		return largeAvatar;
	}

	public String getLittleAvatar() {
		return littleAvatar;
	}
	
	/**
	 * Returns null without touching the file system when littleAvatar is unset. Otherwise it reads
	 * the resolved file again on every call, because no bytes are cached in the model.
	 */
	public byte[] getLittleAvatarByteByPath()
	{
		if(littleAvatar==null)
		{
			return null;
		}
		else
		{
			return FileUtils.readBytes(FilePathUtils.getInstance().getFriendFacePath(littleAvatar));
		}
		
	}

	public String getMobile() {
		return mobile;
	}

	public String getMsgNum() {
		return msgNum;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOutcome() {
		return outcome;
	}

	public String getProvince() {
		return province;
	}

	public String getRemain() {
		return remain;
	}

	public String getTodayincome() {
		return todayincome;
	}

	public String getUserId() {
		return userId;
	}

	public String getqq() {
		return qq;
	}

	public void setAllincome(String allincome) {
		this.allincome = allincome;
	}

	public void setCan_withdrawal_flag(String can_withdrawal_flag) {
		this.can_withdrawal_flag = can_withdrawal_flag;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHasPwd(String hasPwd) {
		this.hasPwd = hasPwd;
	}

	public void setHeadimgUrl(String headimgUrl) {
		this.headimgUrl = headimgUrl;
	}

	public void setIc2(String ic2) {
		this.ic2 = ic2;
	}

	public void setIc3(String ic3) {
		this.ic3 = ic3;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setIsBeInvited(String isBeInvited) {
		this.isBeInvited = isBeInvited;
	}
	
	public void   setIsbindWX(String isbindWX){
		this.isbindWX=isbindWX;
	}

	public void setLargeAvatar(String largeAvatar) {
		this.largeAvatar = largeAvatar;
	}

	public void setLittleAvatar(String littleAvatar) {
		this.littleAvatar = littleAvatar;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public void setTodayincome(String todayincome) {
		this.todayincome = todayincome;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setqq(String qq) {
		this.qq = qq;
	}

	/**
	 * Declared after the accessors but used like the other fields: getNickname and setNickname
	 * above read and write it.
	 */
	private String nickname;// 昵称

}
