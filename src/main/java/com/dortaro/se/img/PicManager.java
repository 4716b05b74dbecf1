/*
 * Loads images into ImageViews with Glide. Each method sets a placeholder, turns off the fade-in
 * with dontAnimate and picks a source: a full URL, a server path turned into a download URL, a
 * path appended to NetWorkToolsClient.BaseImgURL, a drawable resource or a local file. The
 * variants differ in cropping: plain, rounded corners after a center crop, or a circle crop for
 * avatars. All methods are static and return nothing, and Glide ties each request to the given
 * context.
 */
package com.dortaro.se.img;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dortaro.se.R;
import com.dortaro.se.net.NetWorkToolsClient;

import java.io.File;

public class PicManager {
    /**
     * 显示图片到imageView
     *
     * @param context
     * @param data    图片链接
     * @param iv
     */

    public static void LoadNormalImage(Context context, String data, ImageView iv) {
        // Keeps only the decoded, transformed image in the disk cache, not the original source
        // data.
        Glide.with(context).load(data)
                .placeholder(R.drawable.img_loading)//加载中图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iv);
    }

    /**
     * 显示图片到imageView
     *
     * @param context
     * @param path    图片相对链接
     * @param iv
     */

    public static void LoadPathNormalImage(Context context, String path, ImageView iv) {
        // Builds the download URL from the relative path as given; for example, path a/b.png gives
        // API_URL followed by data/resource/file/download?path=a/b.png.
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkToolsClient.API_URL + "data/resource/file/download");
        sb.append("?path=").append(path);
        Glide.with(context).load(sb.toString())
                .placeholder(R.drawable.img_loading)//加载中图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iv);
    }


    /**
     * 显示图片到imageView
     *
     * @param context
     * @param data    图片相对链接
     * @param iv
     */

    public static void LoadPathRoundImage(Context context, String data, ImageView iv) {
        // RoundedCorners takes the radius in pixels, so corners are 16 px whatever the screen
        // density.
        int radius = 16;/*圆角角度*/
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped bitmap
        // that fills the view.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // options is applied after the builder calls, so its disk cache, memory cache and
        // transform settings are merged over the earlier diskCacheStrategy call.
        Glide.with(context)
                .load(NetWorkToolsClient.BaseImgURL + data)
                .placeholder(R.drawable.img_loading)//加载中图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(options)
                .into(iv);
    }

    //加载封面
    public static void LoadPathRoundImage(Context context, String data, ImageView iv, int Picurl) {
        // Uses the same pipeline as the three-argument version, except that the placeholder is the
        // drawable id passed in Picurl instead of img_loading.
        int radius = 16;/*圆角角度*/
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(context)
                .load(NetWorkToolsClient.BaseImgURL + data)
                .placeholder(Picurl)//加载中图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(options)
                .into(iv);
    }

    /**
     * 显示图片到imageView  圆形头像
     *
     * @param context
     * @param data    图片相对链接
     * @param iv
     */

    public static void LoadPathHeadNormalImage(Context context, String data, ImageView iv) {

        // circleCrop clips the loaded image to a circle, giving a round avatar from a path under
        // BaseImgURL.
        Glide.with(context)
                .load(NetWorkToolsClient.BaseImgURL + data)
                .placeholder(R.drawable.img_loading)//加载中图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .into(iv);
    }


    /**
     * 显示图片到imageView
     *
     * @param iv
     * @param resId 资源文件的id
     */

    public static void LoadLocalResourceImage(Context context, Integer resId, ImageView iv) {
        // Uses its own default placeholder and leaves disk caching at Glide's default.
        Glide.with(context).load(resId)
                .placeholder(R.drawable.icon_resource_default)//加载中图片
                .dontAnimate()
                .into(iv);
    }


    /**
     * 显示图片到imageView
     *
     * @param context
     * @param file    文件对象
     * @param iv
     */

    public static void LoadLocalLocalImage(Context context, File file, ImageView iv) {
        Glide.with(context).load(file)
                .placeholder(R.drawable.img_loading)//加载中图片
                .dontAnimate()
                .into(iv);
    }


    public static void LoadHeadImage(Context context, String data, ImageView iv) {
        // Same as LoadPathHeadNormalImage, except that data is used as a full URL rather than a
        // path joined to BaseImgURL.
        Glide.with(context).load(data)
                .placeholder(R.drawable.img_loading)//加载中图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .into(iv);
    }
}
