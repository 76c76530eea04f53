/*
 * Wires Universal Image Loader to an OkHttp client and offers static helpers that show images in
 * ImageViews and manage the loader's disk cache. initImageLoader must run first. It builds an
 * OkHttp client that checks server certificates against the system trust store and passes it to
 * OkHttpImageDownloader as the network source. It then sets default display options and empties
 * the disk cache. Both displayImage overloads end in displayWithOptions, whose listener deletes a
 * URL's cached file when loading fails. The cache helpers act on the same ImageLoader singleton
 * that initImageLoader configures.
 */
package velnelia.fishgame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 使用OkHttp加载图片
 *
 */
public class ImageLoaderUtils {
    /**
     * Created lazily by getInstance. Every method of the class is static, so this object holds no
     * state of its own.
     */
    private static volatile ImageLoaderUtils instance;

    private ImageLoaderUtils() {
    }

    /**
     * 加载图片，并设置默认显示，加载中的显示，加载失败的显示
     *
     * @param imageUrl  图片URL
     * @param imageView 图片view
     * @param options   图片加载显示选项
     */
    private static void displayWithOptions(String imageUrl, final ImageView imageView, DisplayImageOptions options) {
        // The false flag tells the wrapper not to take the view's actual measured size as the
        // target size when the image is decoded.
        ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
        // Loading runs asynchronously, so this returns at once. Only the failure callback does any
        // work.
        ImageLoader.getInstance().displayImage(imageUrl, imageViewAware, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                String.format("displayImage failed: %s", imageUrl);
                // Removing the disk entry means the next display of this URL downloads again
                // instead of reusing the file that failed to load.
                clearCache(imageUrl);   //加载失败时清除该URL的缓存文件
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /** The platform's own X509 trust manager, which checks server certificates against the system's CAs. */
    public static X509TrustManager getSystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA certificates.
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        // Reached only when the factory offers no X509 manager; createHttpClient catches this
        // exception.
        throw new KeyStoreException("No X509TrustManager available");
    }

    /**
     * 创建OkHttpClient
     */
    private static OkHttpClient createHttpClient() {
        // 创建一个使用系统证书验证证书链的证书信任管理器。
        final X509TrustManager systemTrustManager;
        try {
            systemTrustManager = getSystemTrustManager();
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // On any setup error the method returns null instead of a client, and initImageLoader
            // passes that result on to the downloader as is.
            return null;
        }
        final TrustManager[] trustManagers = new TrustManager[]{systemTrustManager};

        // 安装信任管理器
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // The only trust manager installed is the system one, so certificate chains are
            // checked exactly as the platform checks them.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // OkHttp needs the trust manager next to the socket factory so it can build certificate
        // chains for the same trust store.
        httpBuilder.sslSocketFactory(sslContext.getSocketFactory(), systemTrustManager);

        //add hostname verifier
        httpBuilder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        //设置http log
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BASIC logs each request line and each response status with its size, but no headers or
        // bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpBuilder.addInterceptor(logInterceptor);
        return httpBuilder.build();
    }

    /**
     * 清除磁盘中全部缓存
     */
    public static void clearAllCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * 清除指定URL的缓存
     *
     * @param url 指定URL
     */
    public static void clearCache(String url) {
        // Deletes only the file stored under this URL key; memory-cached bitmaps stay.
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * 显示图片
     *
     * @param imageUrl  图片URL
     * @param imageView 显示图片的控件
     */
    public static void displayImage(String imageUrl, ImageView imageView) {
        // Null options make the loader fall back to the default options set in initImageLoader:
        // memory and disk caching, no scaling.
        displayWithOptions(imageUrl, imageView, null);
    }

    /**
     * 获取图片在缓存文件中的本地路径
     *
     * @param imageUrl 图片URL
     * @return 图片本地路径
     */
    public static String getImageCachePath(String imageUrl) {
        // Looks up the file that the disk cache maps to this URL.
        File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
        String.format("image path: %s", file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * 获取ImageLoaderUtils实例
     *
     * @return ImageLoaderUtils实例
     */
    public static ImageLoaderUtils getInstance() {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // ensure that only one instance is ever assigned, even when threads race here.
        if (instance == null) {
            synchronized (ImageLoaderUtils.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY);
        // Only one decoded size per URL is kept in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Up to five images download and decode at the same time.
        config.threadPoolSize(5);

        //设置自定义的downloader
        config.imageDownloader(new OkHttpImageDownloader(context, createHttpClient()));

        //设置默认显示参数
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // ImageScaleType.NONE decodes bitmaps at full size with no down-sampling.
        displayOptionsBuilder.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE);
        config.defaultDisplayImageOptions(displayOptionsBuilder.build());

        //应用设置
        ImageLoader.getInstance().init(config.build());
        // Every process start begins with an empty disk cache, so files cached by earlier runs are
        // never reused.
        ImageLoader.getInstance().clearDiskCache(); //初始化后清除磁盘缓存
    }

    /**
     * 显示图片，并设置加载中和失败时显示的图片
     *
     * @param imageUrl         图片URL
     * @param imageView        显示图片的控件
     * @param loadingImage     加载中显示的图片
     * @param loadingFailImage 加载失败显示的图片
     */
    public static void displayImage(String imageUrl, ImageView imageView, int loadingImage, int loadingFailImage) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true).cacheOnDisk(true);
        // Resource id 0 or less means "none", so that state keeps no placeholder.
        if (loadingImage > 0) {
            options.showImageOnLoading(loadingImage);
        }
        if (loadingFailImage > 0) {
            options.showImageOnFail(loadingFailImage);
        }
        displayWithOptions(imageUrl, imageView, options.build());
    }
}
