/*
 * Application subclass that sets up process-wide services once at startup and holds shared state
 * that screens read and replace. onCreate fills the POI list, initialises the map SDK and the
 * image loader, and builds the current user from stored preferences. It then creates the location
 * service and vibrator, and finally a Gson instance and a Volley request queue. Other components
 * reach these through the getters or the public fields. The getters return null until onCreate has
 * run.
 */
package com.zendetro.traffic.dt;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.zendetro.traffic.dt.datas.DataPreferences;
import com.zendetro.traffic.dt.service.LocationSer;
import com.zendetro.traffic.dt.util.TimeUtil;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends Application {
    private Gson gson;
    private RequestQueue queue;

    private TUserDomain userDomain;
    /**
     * Set to an empty list in onCreate, so it is non-null unless setPoiinfos is passed null;
     * poiInfo stays null until something assigns it.
     */
    public List<PoiInfo> poiinfos;
    public PoiInfo poiInfo;
    public LocationSer locationService;
    public Vibrator mVibrator;

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public void setQueue(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        poiinfos = new ArrayList<PoiInfo>();
        SDKInitializer.initialize(getApplicationContext());
        initImageLoader(getApplicationContext());
        initUserDomain();

        locationService = new LocationSer(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        /*
         * 初始化百度地图
         */
        SDKInitializer.initialize(getApplicationContext());
        // Runs last in onCreate, so getGson and getQueue return null to any code that runs
        // earlier.
        initGsonAndRequestQueue(this);
    }


    private void initGsonAndRequestQueue(Application application) {
        gson = new Gson();
        // The Application is passed as the Context, so the queue is tied to the process lifetime
        // rather than to an Activity.
        queue = Volley.newRequestQueue(application);
    }

    /**
     * Copies each stored field from the DataPreferences singleton into a new TUserDomain, so it
     * reflects whatever preferences held at startup.
     */
    void initUserDomain() {
        userDomain = new TUserDomain();
        userDomain.setId(DataPreferences.getInstance(getApplicationContext()).getUserId());
        userDomain.setKeyid(DataPreferences.getInstance(getApplicationContext()).getKeyId());
        userDomain.setName(DataPreferences.getInstance(getApplicationContext()).getName());
        userDomain.setSex(DataPreferences.getInstance(getApplicationContext()).getUserSex());
        userDomain.setUsername(DataPreferences.getInstance(getApplicationContext()).getUserName());
        userDomain.setPassword(DataPreferences.getInstance(getApplicationContext()).getPassword());
        // Stored create and update times are strings in a 14-digit year-to-second form, and
        // TimeUtil turns them into Date values.
        userDomain.setCreatetime(TimeUtil.getDateByString(DataPreferences.getInstance(getApplicationContext()).getCreatetime(), "yyyyMMddHHmmss"));
        userDomain.setCreateuserid(DataPreferences.getInstance(getApplicationContext()).getCreateuserid());
        userDomain.setUpdatetime(TimeUtil.getDateByString(DataPreferences.getInstance(getApplicationContext()).getUpdatetime(), "yyyyMMddHHmmss"));
        userDomain.setUpdateuserid(DataPreferences.getInstance(getApplicationContext()).getUpdateuserid());
        userDomain.setDelFlag(DataPreferences.getInstance(getApplicationContext()).getDelFlag());
    }

    /**
     * Static, so it can be called with any Context, but it configures the shared ImageLoader
     * singleton.
     */
    public static void initImageLoader(Context context) {
        // Images skip the memory cache and go to disk only, and RGB_565 uses 2 bytes per pixel,
        // half of ARGB_8888, to cut bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // NORM_PRIORITY - 2 gives thread priority 3. LIFO loads the most recent request first. The
        // disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes or 1000 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCacheFileCount(1000)
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);//完整配置参数初始化ImageLoader
    }

    /**
     * Only swaps the in-memory object; nothing here writes the new user back to DataPreferences.
     */
    public void setUserDomain(TUserDomain userDomain) {
        this.userDomain = userDomain;
    }

    public TUserDomain getUserDomain() {
        return userDomain;
    }

    public List<PoiInfo> getPoiinfos() {
        return poiinfos;
    }

    public void setPoiinfos(List<PoiInfo> poiinfos) {
        this.poiinfos = poiinfos;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }
}
