/*
 * Sets up app-wide services once per process and holds shared state in static fields. At startup
 * onCreate builds the default image display options and folds them into the Universal Image Loader
 * configuration. It then initialises the loader singleton with that configuration and keeps a
 * reference in imageLoader. Analytics trackers are created lazily, one per TrackerName, and reused
 * on later requests. The other statics, such as the saved lists and page names, can be read and
 * written from anywhere in the app and last as long as the process.
 */
package com.obrario.keralarecipes;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrario.keralarecipes.models.Firstmodel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Globalvariables extends MultiDexApplication {



    private static final String TAG = "MyApp";

    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";



    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Holds the trackers already built; getTracker is synchronized so two threads asking for the
     * same id at once do not both build one.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // the app tracker is built from its configuration, any other id from the property id
            Tracker t = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker(R.xml.app_tracker)
                    : analytics.newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }





    public static ImageLoader imageLoader;
    /**
     * Static fields are shared by every reference to the application and go back to these initial
     * values whenever the process restarts.
     */
    public static ArrayList<Firstmodel> list,list1,list2,list3;
    public static String lastname;
    public static String fragmentname;
    public static ImageLoaderConfiguration config;
    public static DisplayImageOptions options;
    public static int ad_tracker_more=0,ad_tracker_front=0,ad_tracker_dish=0,flagshake=0,count=0,adsharecount=0,GENERAL_TRACKER=0,make=1;
    public static String user_name,user_email;


    @Override
    public void onCreate() {
        super.onCreate();
        // Lets vector drawables from resources be used through the compat views on older Android
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        File cacheDir = StorageUtils.getCacheDirectory(this);



        // Options are built first because the configuration below installs them as the default for
        // every display call. RGB_565 stores 2 bytes per pixel instead of 4, so a decoded 480 by
        // 800 image takes 768,000 bytes rather than 1,536,000. The Handler is created on the main
        // thread, where Application.onCreate runs, so it posts to the main looper.
        options = new DisplayImageOptions.Builder()

                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)

                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        // Images are decoded to at most 480 by 800 pixels for the memory and disk caches, and the
        // memory LRU is capped at 512 * 1024 = 524,288 bytes. Disk files go to the app's cache
        // directory under hash-code names.
        config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPriority(Thread.NORM_PRIORITY)

                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(512 * 1024))
                .memoryCacheSize(512 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(options)
                .build();

        // init must run before any load or display call uses the singleton; imageLoader then
        // refers to that same initialised instance.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }





    /**
     * These setters and getters read and write static fields, so a value set through one
     * application reference is seen through every other.
     */
    public void setFragmentName(String data)
    {
         fragmentname=data;
    }

    public String getFragmentName()
    {
      return fragmentname;
    }



    public void setLastPage(String data)
    {
        lastname=data;
    }
    public String getLastPage()
    {
        return lastname;
    }







    // stores the lists of the first fragment
    public void saveFirstFragmentData(ArrayList<Firstmodel> f, ArrayList<Firstmodel> f1, ArrayList<Firstmodel> f2,ArrayList<Firstmodel> f3)
    {
        // The lists are kept by reference, not copied, so later changes the caller makes to them
        // show up here as well.
        list=f;

        list1=f1;

        list2=f2;

        list3=f3;
    }





}
