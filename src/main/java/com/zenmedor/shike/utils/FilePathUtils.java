/*
 * Builds file paths under a fixed "xiaozhuan" folder on external storage. It gives per-user paths
 * for friend faces, pet heads and blog images, and typed directories that createLocalDirPath also
 * creates on disk. The class is a lazily built singleton. setContext stores the context in a
 * static field that the per-user getters read for the "userId" preference, so it must be called
 * before them.
 */
package com.zenmedor.shike.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zenmedor.shike.utils.log.Logger;
import com.zenmedor.shike.utils.log.file.FileUtils;

import java.io.File;

/**
 * 文件路径相关的工具类
 * 
 */
public class FilePathUtils {
	
	private String rootDir;
	private String friendFaceDir;
	private String petHeadDir;
	private String blogDir;
	
	private static FilePathUtils instance;
	private static String packageName;							//包名
	private static Context appContext;
	
	private FilePathUtils() {
		// If getInstance runs before setContext, packageName gets a placeholder. A later
		// setContext overwrites it.
		if (null == appContext) {
			Logger.debug("FilePathUtils", "mContext is null!");
			packageName = "com.example.app";
		}else{
			packageName = appContext.getPackageName();
		}
		rootDir = "xiaozhuan";			//根目录固定为xiaozhuan
		
		friendFaceDir = "friendFace";
		petHeadDir = "petHead";
		blogDir = "blog";
	}

	/**
	 * synchronized so two threads arriving first at the same time can't build two instances.
	 */
	public static synchronized FilePathUtils getInstance() {
		if (instance == null) {
			instance = new FilePathUtils();
		}
		return instance;
	}
	
	public static void setContext(Context context){
		// The context must be non-null; it is dereferenced on the next line.
		appContext = context;
		packageName = appContext.getPackageName();
	}
	
	public String getFriendFacePath(String fileName){
		SharedPreferences pref = appContext.getSharedPreferences(
				"xiaozuan_pref", Context.MODE_PRIVATE);
		// With no stored userId the segment is empty, giving
		// ".../xiaozhuan//friendFace/<fileName>". Nothing here creates the directory.
		String userId = pref.getString("userId", "");
		if (Environment.getExternalStorageDirectory() != null) {
			String base = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			return base + "/" + rootDir +"/" + userId +"/" + friendFaceDir +"/"+ fileName;
		}
		return null;
	}
	
	
	/**
	 * Each value is a path segment appended by createLocalDirPath. VOIP_RECORD and MBLOG_SINA
	 * contain a slash, so they add two nested levels.
	 */
	public enum LocalDirType{
		IMAGE("image"),	// 图片
		VOICE("voice"),	// 音频
		VIDEO("video"),	// 视频
		THUMB_NAIL("thumbnail"),	// 缩略图
		FILE("file"),	// 文件
		DOWNLOAD("download"),	// 下载文件apk文件
		FACE ("avatar"),  // 用户的头像
		VOIP_RECORD ("voip/record"),	
		TEMP ("temp"),  // 临时目录
		UPGRADE("upgrade"), // 软件升级下载文件夹
		LOG	("log"), // 日志文件存放目录
		MBLOG_SINA ("mblog/sina"),	//	新浪微博缓存路径
		IM ("im"),
		;
		
		private String value;
		
		LocalDirType(String value){
			this.value = value;
		}
		
		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * Each value becomes the folder segment placed before the LocalDirType segment.
	 */
	public enum FromType{
		SEND ("send"),
		RECEIVE ("receive"),
		Third ("3rd"), 
		Res ("res"),
		BackUp ("backup");
		
		private String value;
		
		FromType(String value){
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * 在外部存储的根目录下拼接并创建本地目录：
	 * /根目录/[localDir/][fromType/][localDirType/]
	 * 
	 * localDir 可选的子目录，为null时不加入路径
	 * fromType 文件的来源分类（发送、接收、第三方等），可为null
	 * localDirType 目录类型，可为null
	 * @return 目录路径，目录无法创建时返回null
	 */
	public String createLocalDirPath(String localDir, FromType fromType, LocalDirType localDirType) {
		// Example: (null, FromType.RECEIVE, LocalDirType.IMAGE) builds
		// "<external>/xiaozhuan/receive/image/". The trailing slash is kept, so callers can append
		// file names directly.
		final StringBuilder sb = new StringBuilder();
		String localUrl = null;
		sb.append(Environment.getExternalStorageDirectory().getPath());
		sb.append("/");
		//插入待保存的DIR
		sb.append(rootDir);
		sb.append("/");
		if (localDir != null) {
			sb.append(localDir);
			sb.append("/");
		}
		if(fromType != null){
			sb.append(fromType.getValue());
			sb.append("/");
		}
		if (localDirType != null) {
			sb.append(localDirType.getValue());
			sb.append("/");			
		}
		// The path is returned only when FileUtils.createDirectory gives a non-null File that
		// exists or can be made with mkdirs; otherwise the result is null.
		final File file = FileUtils.createDirectory(sb.toString());
		if (file != null && (file.exists() || file.mkdirs())) {
			localUrl = sb.toString();
		}
		return localUrl;
	}
	
	public String getBlogImagePath(String imageName){
		SharedPreferences pref = appContext.getSharedPreferences(
				"xiaozuan_pref", Context.MODE_PRIVATE);
		String userId = pref.getString("userId", "");
		if (Environment.getExternalStorageDirectory() != null) {
			String base = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Same layout as the other per-user getters, under blog, with ".jpg" appended to
			// imageName.
			return base + "/" + rootDir +"/" + userId +"/" + blogDir +"/"+ imageName +".jpg";
		}
		return null;
	}
	public String getPetHeadPath(String fileName) {
		SharedPreferences pref = appContext.getSharedPreferences(
				"xiaozuan_pref", Context.MODE_PRIVATE);
		String userId = pref.getString("userId", "");
		if (Environment.getExternalStorageDirectory() != null) {
			String base = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			return base + "/" + rootDir +"/" + userId +"/" + petHeadDir +"/"+ fileName ;
		}
		return null;
	}
}
