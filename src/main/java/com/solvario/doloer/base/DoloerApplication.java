/*
 * Application subclass that sets up process-wide services at startup and shares one Volley request
 * queue. onCreate stores the singleton, installs a leak watcher in debug mode, configures the
 * image loader, starts RongIM only in the main or io.rong.push process, and starts crash
 * reporting. The queue is created lazily from the stored instance, so it must not be requested
 * before onCreate; the two addToRequestQueue overloads tag each request, choose a timeout and
 * retry policy, then enqueue it, and cancelPendingRequests cancels by tag.
 */
package com.solvario.doloer.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.core.util.StringUtil;
import com.core.util.network.MultiPartStack;
import com.core.util.network.WithoutRetryPolicy;
import com.solvario.doloer.config.AppConfig;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.List;

/**
 * VolleyPatterns 主Application
 * 此类可以管理Request Queue 和 singleton pattern
 *
 */
public class DoloerApplication extends Application {

    /**
     * 日志TAG
     */
    public static final String TAG = "DoloerVolleyPatterns";
    /**
     * Written once in onCreate; instance() and getRequestQueue read it, so both see null if
     * reached before onCreate has run.
     */
    private static DoloerApplication instance;
    private static RequestQueue volleyRequestQueue;
    private RefWatcher refWatcher;

    /**
     * Casts the application context, so it throws ClassCastException if the app's Application is
     * not this class; returns whatever onCreate stored, which is null before onCreate.
     */
    public static RefWatcher getRefWatcher(Context context) {
        DoloerApplication application = (DoloerApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Release builds get RefWatcher.DISABLED instead of null, so getRefWatcher callers can
        // watch objects without a null check.
        if (AppConfig.isDebugMode) {
            refWatcher = LeakCanary.install(this);
        } else {
            refWatcher = RefWatcher.DISABLED;
        }

        // Must precede any getRequestQueue call, which passes this field to
        // Volley.newRequestQueue.
        instance = this;

        initImageLoader(this);

        /** 只在主进程和融云推送进程中初始化融云 */
        if (getApplicationInfo().packageName.equals(DoloerApplication.getCurProcessName(getApplicationContext())) || "io.rong.push"
                .equals(DoloerApplication.getCurProcessName(getApplicationContext()))) {
            // getCurProcessName can return null; since null is then the argument to equals, that
            // case fails both checks and skips init.
            RongIM.init(this);
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Returns true only when a running process has this pid and exactly the package name as its
     * process name; a process with a suffixed name gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context
                .ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When a builder option is set twice the later call wins, so the HashCode name generator
     * replaces the MD5 one; 50 * 1024 * 1024 is 52,428,800 bytes and 2 * 1024 * 1024 is 2,097,152.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                // 线程池内加载的数量
                .threadPoolSize(3)
                // 内存缓存的最大值
                .memoryCacheExtraOptions(480, 800)
                // 设置当前线程的优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                // 将保存的时候的URI名称用MD5加密
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 设置图片下载和显示的工作队列排序
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                // 50 Mb sd卡(本地)缓存的最大值
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                        // 可以缓存的文件数量
                // 使用HASHCODE对UIL进行加密命名
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .discCache(
                        DefaultConfigurationFactory.createDiskCache(context,
                                new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100))
                .defaultDisplayImageOptions(AppConfig.DEFAULT_IMG_OPTIONS)
                .writeDebugLogs() // Remove for release app
                .build();
        // 全局初始化此配置
        ImageLoader.getInstance().init(config);
    }

    public static synchronized DoloerApplication instance() {
        return instance;
    }

    /**
     * 请求队列,该属性是为了其他的方法实例化 {@link RequestQueue} 时使用
     *
     * @return 获取 {@link RequestQueue}
     */
    public static RequestQueue getRequestQueue() {
        // The first call builds the queue with MultiPartStack from instance; later calls return
        // that same queue.
        if (volleyRequestQueue == null) {
            /*
             * 创建 MultiPartStack
             */
            volleyRequestQueue = Volley.newRequestQueue(instance, new MultiPartStack());
        }
        return volleyRequestQueue;
    }

    /**
     * 添加请求实体到请求队列
     *
     * @param req   Request Object
     * @param tag   Tag,带有 Tag 的请求
     * @param milli 请求超时时间毫秒
     */
    protected <T> void addToRequestQueue(Request<T> req, String tag, int milli, boolean isRetry) {
        // set the default tag if tag is empty
        if (req != null) {
            // An empty tag, as judged by StringUtil.isEmpty, falls back to TAG, so these requests
            // are cancelled together with those from the overload below.
            req.setTag(StringUtil.isEmpty(tag) ? TAG : tag);
            // A zero or negative timeout becomes 5000 ms; e.g. milli = -1 gives a
            // DefaultRetryPolicy with a 5000 ms initial timeout and Volley's default retry count
            // and backoff.
            if (milli <= 0) milli = 5 * 1000;
            if (isRetry) {
                req.setRetryPolicy(new DefaultRetryPolicy(milli, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            } else {
                // 不重试策略
                req.setRetryPolicy(new WithoutRetryPolicy());
            }
            getRequestQueue().add(req);
        }
    }

    /**
     * 添加请求到请求队列
     *
     * @param req 请求对象
     */
    protected <T> void addToRequestQueue(Request<T> req, int milli, boolean isRetry) {
        if (req != null) {
            // Always TAG, so cancelPendingRequests(TAG) cancels every request from this overload.
            req.setTag(TAG);
            if (milli <= 0) milli = 5 * 1000;
            if (isRetry) {
                req.setRetryPolicy(new DefaultRetryPolicy(milli, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            } else {
                // 不重试策略
                req.setRetryPolicy(new WithoutRetryPolicy());
            }
            getRequestQueue().add(req);
        }
    }

    /**
     * 取消网络请求
     *
     * @param tag 网络请求的Tag
     */
    protected void cancelPendingRequests(Object tag) {
        // Skips cancelling when no queue exists yet instead of creating one through
        // getRequestQueue.
        if (volleyRequestQueue != null) {
            volleyRequestQueue.cancelAll(tag);
        }
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for this pid and returns its name; returns null when no entry
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
