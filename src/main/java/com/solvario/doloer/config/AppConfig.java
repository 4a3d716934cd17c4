/*
 * Holds app-wide constants: the SMS code countdown in seconds, a debug-log flag, storage path
 * strings and five Universal Image Loader display option sets. Every option set caches in memory
 * and on disk, decodes with IN_SAMPLE_INT scaling and 2-byte-per-pixel RGB_565 bitmaps. Four of
 * them differ only in the drawable shown while loading, for an empty URI and on failure. The
 * option objects are built once when the class loads and are shared by every caller, such as the
 * nearby-user list adapter. isDebugMode is the only non-final field, so any code can switch it at
 * runtime.
 */
package com.solvario.doloer.config;

import android.graphics.Bitmap;

import com.solvario.doloer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 
 * ClassName: AppConfig
 * description: 软件的一些配置信息常量
 */
public class AppConfig {

	/**
	 * （1）存放一个短信验证码的等待时间
	 */
	public static final int ID_CODE_COUNT_DOWN = 60;
	/**
	 * （10）用于标识是否输出debug日志信息
	 */
	public static boolean isDebugMode = false;

	/**
	 * （3）UIL的缓存路径
	 */
	public static final String STORE_CACHE_PATH = "/data/data/com.solvario.doloer/cache/U-I-L";

	/**
	 * （4）Android/data目录下app的数据目录地址
	 */
	public static final String STORE_DATA_PATH = "/Android/data/com.solvario.doloer/";

	/**
	 * （5）Android/data目录下app的数据目录地址[存放着临时的数据（暂存的图片等）]
	 */
	public static final String STORE_TEMP_PATH = "temp/";

	/**
	 * （6）相机存储的临时路径
	 */
	public static final String STORE_CAMERA_PATH = "camera/";

	/**
	 * （8）UIL默认的图片显示参数配置
	 */
	public static final DisplayImageOptions DEFAULT_IMG_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).build();

	/**
	 * （7）UIL默认的人物头像图片显示参数配置
	 */
	public static final DisplayImageOptions DEFAULT_IMG_OPTIONS_PERSON = new DisplayImageOptions.Builder()
			.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showStubImage(R.drawable.default_ic_portrait)
			.showImageForEmptyUri(R.drawable.default_ic_portrait)
			.showImageOnFail(R.drawable.default_ic_portrait).build();
	
	/**
	 * （9）UIL默认的图片显示参数配置
	 */
	public static final DisplayImageOptions DEFAULT_IMG_OPTIONS_LIST = new DisplayImageOptions.Builder()
			.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showStubImage(R.drawable.default_attendant_avator)
			.showImageForEmptyUri(R.drawable.default_attendant_avator)
			.showImageOnFail(R.drawable.default_attendant_avator).build();
	
	/**
	 * （9）UIL默认的图片显示参数配置
	 */
	public static final DisplayImageOptions DEFAULT_IMG_INFO_LIST = new DisplayImageOptions.Builder()
			.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showStubImage(R.drawable.default_info_pic)
			.showImageForEmptyUri(R.drawable.default_info_pic)
			.showImageOnFail(R.drawable.default_info_pic).build();

	/**
	 * Uses the same caching and decoding as the other sets, but configures no stub, empty-URI or
	 * failure drawable.
	 */
	public static final DisplayImageOptions DEFAULT_IMG_OPTIONS_NULL = new DisplayImageOptions.Builder()
			.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

}
