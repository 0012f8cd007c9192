/*
 * Sets up process-wide state when the application starts and keeps it in static fields that any
 * screen can read. That state is one Volley request queue, one xUtils BitmapUtils with placeholder
 * images, the screen size in pixels, and fixed lists of filter labels and bank names. onCreate
 * fills them in a fixed order. The queue and the image loader are built lazily, so their public
 * getters can also be called later and return the same instances.
 */
package com.fenrevio.school;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局数据
 */
public class MyApplication extends  Application {
    
    public static ArrayList<String>listArea = new ArrayList<>();//地区
    public static ArrayList<String>listJobState = new ArrayList<>();//职位
    public static ArrayList<String>listCycle= new ArrayList<>();//周期
    public static ArrayList<String>listDefault = new ArrayList<>();//默认
    public static ArrayList<String>listBank = new ArrayList<>();//银行
    /**
     * Shared by every screen through the static field; entries stay until some caller removes
     * them.
     */
    public static HashMap<String, Object> temporaryData = new HashMap<String, Object>(); // 临时变量集合
    public static RequestQueue queue;
    /**
     * Both are 0 until onCreate has read the default display.
     */
    public static int screenWidth, screenHeight;
    public static BitmapUtils bitmapUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each getter is called only for its side effect of filling the static field; the returned
        // value is dropped here.
        getHttpQueue();
        getBitmapUtils();
        getWidthAndHeight();
        // getList appends without clearing, so it relies on onCreate running once per process; a
        // second call would duplicate every entry.
        getList();
    }
    
    /**
     * 获取手机宽高
     */
    private void getWidthAndHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth  = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 初始化网络请求队列
     * 
     * @return 返回请求队列RequestQueue
     */
    public RequestQueue getHttpQueue() {

        // The first call builds the queue from this Application context; later calls return that
        // same queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        return queue;
    }
    
    /**
     * xUtils联网取图片以及 本地显示图片
     */
    public BitmapUtils getBitmapUtils(){
        if(bitmapUtils == null){
            bitmapUtils = new BitmapUtils(this,"tawai");
            // R.mipmap.logo1 is shown both while an image loads and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.mipmap.logo1); // 设置图片加载期间默认的图片
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.logo1); // 设置网络获取图片失败时，显示的图片
            // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, so a 1000x1000
            // image takes about 2 MB instead of 4 MB.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return bitmapUtils;
    }
    
    /**
     * In the four filter lists, index 0 holds a heading label ("区域", "职位", "周期", "默认") and the
     * real choices start at index 1; listBank has no heading and ends with "其他".
     */
    private void getList(){
        listArea.add("区域");
        listArea.add("新城区");
        listArea.add("雁塔区");
        listArea.add("未央区");
        listArea.add("长安区");
        listArea.add("灞桥区");
        listArea.add("碑林区");
        listArea.add("莲湖区");
        listArea.add("临潼区");
        listArea.add("阎良区");
        listArea.add("高陵县");
        listArea.add("周至县");
        listArea.add("蓝田县");
        listArea.add("户县");
        listArea.add("杨凌");
        
        listJobState.add("职位");
        listJobState.add("调研");
        listJobState.add("送餐员");
        listJobState.add("促销");
        listJobState.add("礼仪");
        listJobState.add("安保");
        listJobState.add("服务员");
        listJobState.add("临时工");
        listJobState.add("校内");
        listJobState.add("文员");
        listJobState.add("派单");
        listJobState.add("模特");
        listJobState.add("实习");
        listJobState.add("家教");
        listJobState.add("演出");
        listJobState.add("客服");
        listJobState.add("翻译");
        listJobState.add("推广");
        listJobState.add("其他");
        
        listCycle.add("周期");
        listCycle.add("日结");
        listCycle.add("周结");
        listCycle.add("月结");
        
        listDefault.add("默认");
        listDefault.add("最新发布");
        listDefault.add("价格优先");
        listDefault.add("人气优先");
        
        listBank.add("中国工商银行");
        listBank.add("中国农业银行");
        listBank.add("中国建设银行");
        listBank.add("中国民生银行");
        listBank.add("中国银行");
        listBank.add("招商银行");
        listBank.add("北京银行");
        listBank.add("兴业银行");
        listBank.add("广发银行");
        listBank.add("华夏银行");
        listBank.add("农村信用合作社");
        listBank.add("上海浦东发展银行");
        listBank.add("深圳发展银行");
        listBank.add("盛京银行");
        listBank.add("中国农业发展银行");
        listBank.add("中信发展银行");
        listBank.add("其他");
    }
    

}
