/*
 * Wraps the shared Universal Image Loader singleton with one set of display options chosen at
 * construction, and decodes the stored head image for direct use. Instances differ only in their
 * options, and every display call goes to ImageLoader.getInstance(). That singleton must already
 * be initialised, except in the overload that takes a Context, which initialises it first.
 */
package com.quatelix.ihealth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quatelix.ihealth.weiget.RsUpdateImageView;
import com.theme.ossist.R;

public class ImageLoaderHelper {
    DisplayImageOptions displayOptions;
    
    public ImageLoaderHelper(){
        // Loading, empty-URI and failure all show the same placeholder; images are cached in
        // memory and on disk, downsampled by powers of two, and decoded as RGB_565 at two bytes
        // per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.icon_loading_data) 
        .showImageForEmptyUri(R.drawable.icon_loading_data) 
        .showImageOnFail(R.drawable.icon_loading_data) 
        .cacheInMemory(true) 
        .cacheOnDisk(true)
        .considerExifParams(true) 
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .build();
    }
    
    /*
     * false：不占用缓存，当加载一次后不会保留；
     * true：占用缓存
     */
    public ImageLoaderHelper(boolean usecache){
        // Same options as the default constructor except for the app icon as placeholder, caching
        // in both memory and disk set by usecache, and a 100 ms fade-in.
        displayOptions = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.icon) 
                                .showImageForEmptyUri(R.drawable.icon) 
                                .showImageOnFail(R.drawable.icon) 
                                .cacheInMemory(usecache) 
                                .cacheOnDisk(usecache)
                                .considerExifParams(true) 
                                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                .bitmapConfig(Bitmap.Config.RGB_565) 
                                .displayer(new FadeInBitmapDisplayer(100))
                                .build();
    }
    
    public void display(ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
    }
    
    public void display(ImageView imageView, String imageUrl, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions, listener);
    }
    
    public void display(ImageView imageView, String imageUrl, Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialises the shared loader with the default configuration on every call; the library
        // ignores a repeated init with a warning, so the first configuration stays.
        loader.init(ImageLoaderConfiguration.createDefault(context));
        loader.displayImage(imageUrl, imageView, displayOptions);
    }

    /**
     * Clears both caches of the shared loader, which affects every helper instance.
     */
    public void cancleMemory(){
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    public static Bitmap getHeadViewBitmap() {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds=false;
        bitmap = BitmapFactory
                .decodeFile(RsUpdateImageView.HEAD_IMAGE_PATH);

        // Falls back to the bundled avatar drawable when the head image file is missing or cannot
        // be decoded.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(AppContext.getResources(),R.drawable.wd_06_01_icon_toxiang);
        }
        return bitmap;

    }

}
