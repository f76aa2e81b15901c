/*
 * Application subclass whose onCreate runs once per process and initializes shared state before
 * other code uses it. It stores the application context in a static field, initializes xUtils and
 * the Baidu map SDK, chooses two image directory paths and configures the global Universal Image
 * Loader. The other static fields are plain shared holders that stay null until a setter assigns
 * them.
 */
package com.talmevan.chongdianxia.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.xutils.x;

import java.io.File;
import java.util.List;

public class ContextUtil extends Application {
	/**
	 * 全局的上下文
	 */
	private static Context instance;

	/**
	 * Returns null if called before onCreate has stored the application context.
	 */
	public static Context getInstance() {
		return instance;
	}

	public static String getDefaultshowimg() {
		return defaultshowimg;
	}

	public static void setDefaultshowimg(String defaultshowimg) {
		ContextUtil.defaultshowimg = defaultshowimg;
	}

	public static List<String> getImgpaths() {
		return imgpaths;
	}

	public static void setImgpaths(List<String> imgpaths) {
		ContextUtil.imgpaths = imgpaths;
	}

	public static List<String> getallpremissname() {
		return allpremissname;
	}

	public static void setallpremissname(List<String> allpremissname) {
		ContextUtil.allpremissname = allpremissname;
	}

	/**
	 * 默认展示的图片
	 */
	public static String defaultshowimg;
	/**
	 * Static and not initialized here, so null until setImgpaths assigns a list; the setter keeps
	 * the caller's list object, not a copy.
	 */
	public static List<String> imgpaths;
	public static List<String> allpremissname;

	/**
	 * Only File objects are built in onCreate; no directory is created on disk here.
	 */
	public static File filename, filename1;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = getApplicationContext();
		// xUtils 3 的网络请求需要先初始化
		x.Ext.init(this);
		SDKInitializer.initialize(getApplicationContext());
		// With external storage mounted, fixed /mnt/sdcard paths are used; otherwise "images" and
		// "images1" under the app's internal files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filename = new File("/mnt/sdcard/qts_images");
			filename1 = new File("/mnt/sdcard/qts_images1");
		} else {
			filename = new File(getApplicationContext().getFilesDir().getPath()
					+ "/images");
			filename1 = new File(getApplicationContext().getFilesDir()
					.getPath() + "/images1");
		}

		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory;
		// IN_SAMPLE_POWER_OF_2 downsamples by factors of 2, 4, 8 and so on.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		// 创建ImageLoader的时候需要的配置对象ImageLoaderConfiguration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// This must run before any ImageLoader display call, because the loader has no
		// configuration until it does.
		ImageLoader.getInstance().init(config);
		super.onCreate();
	}

}
