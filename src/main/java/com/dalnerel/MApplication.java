/*
 * Sets up process-wide state when the app starts. It initializes the user store, registers MiPush
 * with a stored alias in the main process only, creates empty static caches for product data, and
 * configures the shared image loader that the lists' DisplayImageOptions rely on. Other classes
 * read and write the static fields directly.
 */
package com.dalnerel;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import com.dalnerel.comp.MainPreferences;
import com.dalnerel.entities.CatchProductList;
import com.dalnerel.entities.ProductBrand;
import com.dalnerel.entities.ProductList;
import com.dalnerel.entities.UserCheckInInfo;
import com.dalnerel.local.UserLocal;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

public class MApplication extends Application {
    public static int currentVesionNumber = 34;//版本号
    public static String currentVesion = "v2.2.0";//版本名称
    public static int mobileWidth;
    public static String WebUrl = "http://www.shop.example/";
    public static String ImgUrl = "http://img.shop.example";
    /**
     * These maps start as null and are replaced with empty ones in onCreate, in every process of
     * the app.
     */
    public static HashMap<String,CatchProductList> productClassFirstList = null;
    public static HashMap<String,List<ProductBrand>> productBrandList = null;
    public static HashMap<String,List<ProductList>> productListZDG = null;
    public static String appDirectory;
    public static List<ProductList> mainIndexData = null;
    public static UserCheckInInfo userCheckInInfo = null; //签到信息
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static int currentUserSex = 0;
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    public void onCreate() {
        super.onCreate();
        // The user store is initialized before the main-process check, so every process of the app
        // has it.
        UserLocal.getInstance().init(this);
        if (shouldInit()) {
            MainPreferences mainPreferences = new MainPreferences();
            mainPreferences.initPreferences(this);
            String alias = mainPreferences.getMiPushAlias();
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
            MiPushClient.setAlias(this, alias,"");
        }
        productClassFirstList = new HashMap<String,CatchProductList>();
        productBrandList = new HashMap<String,List<ProductBrand>>();
        productListZDG = new HashMap<String,List<ProductList>>();
        // The memory cache is an LRU of 2*1024*1024 = 2,097,152 bytes. The disc cache holds up to
        // 100 MB or 200 files, named by the MD5 of the image URI. Loader threads run at priority 3
        // (NORM_PRIORITY 5 minus 2), and LIFO serves the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
                .threadPriority(Thread.NORM_PRIORITY-2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2*1024*1024))
                .memoryCacheSize(2*1024*1024)
                .discCacheSize(100*1024*1024)
                .discCacheFileCount(200)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // 全局初始化
        ImageLoader.getInstance().init(config);
        // The path is built from the external storage root with a trailing slash; the directory
        // itself is not created here.
        appDirectory = Environment.getExternalStorageDirectory().toString()+ "/com.dalnerel/";
    }

    /**
     * Returns true only when a running process has this pid and a name equal to the package name,
     * which is the main process's default name. A component declared with android:process runs
     * under another name and so fails the check.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        // The system may return null instead of a list; then no process is known to be the main one.
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
