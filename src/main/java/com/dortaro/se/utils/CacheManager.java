package com.dortaro.se.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class CacheManager {
    private static final String TAG = CacheManager.class.getSimpleName();
    /**
     * Reassigned by each method that resolves the user folder; as a static shared across threads,
     * it only holds the latest SharedPreferences lookup.
     */
    private static SharedPreferences sp;//保存当前用户名的配置

    /**
     * Age limit in milliseconds: 60*60*24*1000 = 86,400,000, i.e. 24 hours, compared in
     * isCacheDataFailure against now minus the file's lastModified.
     */
    private static long wifi_cache_time = 60 * 60 * 24 * 1000;//wifi缓存有效期
    private static long other_cache_time = 60 * 60 * 24 * 1000;//其他网络缓存有效期
    /**
     * Serves both as the SharedPreferences file name and as the fallback folder name when no
     * username is stored.
     */
    private static String DEFAULT_CACHE_DIR = "cache";

    /**
     * Latest read task started by readCacheData, kept so cancelAllReadCacheTask can cancel it.
     */
    private static AsyncTask<String, Void, String> mCacheTask;

    /**
     *  将缓存字符串写入文件
     * @param context
     * @param file 要写入的文件
     * @return boolean true：写入成功<br/> false：写入失败
     */
    public static boolean saveCache(Context context, String obj, String file) {
        Logger.d("cache_debug", TAG + "-----saveObject----file=" + file);
        if (context == null) {
            return false;
        }
        FileOutputStream fos = null;
        sp = context.getSharedPreferences(DEFAULT_CACHE_DIR, context.MODE_PRIVATE);
        String username = sp.getString("username", DEFAULT_CACHE_DIR);
        // The user folder must exist before FileOutputStream opens a file inside it, or opening
        // throws.
        if (!CreateDataCacheDir(context, username)) return false;
        try {
            // Opening without the append flag truncates, so each save replaces the whole previous
            // content and refreshes lastModified, which restarts the expiry clock.
            fos = new FileOutputStream(new File(context.getCacheDir(), username + "/" + file));

            // Encodes with the platform default charset, which readCache also uses to decode.
            fos.write(obj.getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Any exception thrown while closing is ignored, so the return value reflects only the
            // write.
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deserializes a Serializable with ObjectInputStream from the stream given by openFileInput,
     * returning null if the existence or expiry check fails or on any exception.
     */
    private Serializable readObject(Context context, String file) {
        Logger.d("cache_debug", TAG + "-------readObject--file=" + file);
        if (!isExistDataCache(context, file)) return null;
        if (isCacheDataFailure(context, file)) return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                // An InvalidClassException means the stored class no longer matches, so the file
                // is deleted and later reads stop failing on it.
                File data = context.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 读取缓存并用Gson解析为对象
     * @param context
     * @param key
     * @param filecheck
     * @param json 要转换为的json类
     * @param <T>
     * @return
     */
    private static <T> T readCacheObject(Context context, String key,String filecheck, Class<T> json) {
        // A null result covers a missing, expired or unparsable cache alike, because parse
        // exceptions are swallowed.
        String cache=readCache(context,filecheck);
        T mT = null;
        try {
            Gson gson = new Gson();
            if (cache!=null)
            mT = gson.fromJson(cache, json);
        } catch (Exception e) {
        }
        return mT;

    }

    private static <T> boolean saveCacheObject(Context context, String key, Class<T> json) {
        boolean result=false;
        try {
            Gson gson = new Gson();
            saveCache(context,gson.toJson(json),key);
        } catch (Exception e) {
        }
        return result;

    }


    // 读取缓存
    public static String readCache(Context context, String fileName) {
        Logger.d("cache_debug", TAG + "-----readObject--file=" + fileName);
        // As in saveCache: the background read holds the context weakly, and it may be gone.
        if (context == null) {
            return null;
        }
        //初始化
        sp = context.getSharedPreferences(DEFAULT_CACHE_DIR, context.MODE_PRIVATE);
        String username = sp.getString("username", DEFAULT_CACHE_DIR);
        if (!CreateDataCacheDir(context, username)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), username);
        File data = new File(dir, fileName);
        //判断文件是否存在
        if (!isExistDataCache(context, fileName)) return null;
        //判断文件是否过期
        if (isCacheDataFailure(context, fileName)) return null;
        FileInputStream fis = null;
        //创建文件输入流读取文件内容
        try {
            fis = new FileInputStream(data);
            //将文件内容转换为字符串
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1, so a file of any size is fully
            // collected; an empty file gives an empty string, not null.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return new String(bytes.toByteArray());
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File file = context.getFileStreamPath(fileName);
                file.delete();
            }
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
    //创建缓存文件夹
    public static boolean CreateDataCacheDir(Context context, String name) {
        // Returns true if the folder exists or mkdirs creates it with any missing parents; returns
        // false only when it is absent and cannot be created.
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.d(TAG, "CreateDataCacheDir is error");
            return false;
        }
        return true;
    }
    //查看是否存在缓存数据
    public static boolean isExistDataCache(Context context, String cachefile) {
        // Checks presence only, not age; readCache calls this before isCacheDataFailure.
        if (context == null) return false;
        sp = context.getSharedPreferences(DEFAULT_CACHE_DIR, context.MODE_PRIVATE);
        String username = sp.getString("username", DEFAULT_CACHE_DIR);
        File dir = new File(context.getCacheDir(), username);
        File data = new File(dir, cachefile);
        Logger.d("cache_debug", TAG + "------isExistDataCache=" + data.toString());
        Logger.d("cache_debug", TAG + "------isExistDataCache="+data.toURI());
        boolean exist = data.exists();
        Logger.d("cache_debug", TAG + "------data.exists()===" + exist);

        return exist;
    }


    // 判断缓存数据是否过期
    public static boolean isCacheDataFailure(Context context, String cachefile) {
        sp = context.getSharedPreferences(DEFAULT_CACHE_DIR, context.MODE_PRIVATE);
        String username = sp.getString("username", DEFAULT_CACHE_DIR);
        File dir = new File(context.getCacheDir(), username);
        File data = new File(dir, cachefile);
        // A missing file counts as not expired, so callers check existence separately first.
        if (!data.exists()) return false;
        // Example: a file last modified 25 hours ago gives existTime 90,000,000 ms, which exceeds
        // 86,400,000, so the cache is reported expired.
        long existTime = System.currentTimeMillis() - data.lastModified();
        boolean failure = false;
        // A return of 1 selects wifi_cache_time and any other value selects other_cache_time; both
        // start at the same 24-hour value.
        if (TDevice.getNetworkType() == 1) {
            failure = existTime > wifi_cache_time;
        } else {
            failure = existTime > other_cache_time;
        }

        return failure;
    }


    /**
     * 异步读取缓存数据
     * @param context
     * @param file
     * @param listener
     */
    public static void readCacheData(Context context, String file, CacheListener listener) {
        cancelReadCacheTask();
        // The read runs on a background thread and the listener is called on the main thread from
        // onPostExecute.
        mCacheTask = new CacheTask(context, listener).execute(file);
    }

    /**
     * 保存缓存
     * @param key cacheKey
     * @param result
     */
    public static void saveCacheData(String key, Context context, Object result) {
        // Conversion to JSON runs on the calling thread and only the write runs in the background;
        // if Gson fails, json is null and saveCache's catch returns false without notice.
        String json = parserJsonByObject(result);
        new SaveCacheTask(context, json, key).execute();
    }


    public static void cancelReadCacheTask() {

    }

    /**
     * 取消所有线程
     */
    public static void cancelAllReadCacheTask() {
        if (mCacheTask != null) {
            // cancel(true) may interrupt the background read; a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so the listener gets no callback.
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }

    /**
     * 将json解析为Object类
     * @param jsonData
     * @param cl
     * @param <T>
     * @return
     */
    public static <T> T parserObjectByJson(String jsonData, Class<T> cl) {
        // Returns null when jsonData does not parse as cl; Gson also returns null for null or
        // empty input.
        T obj = null;
        try {
            Gson gson = new Gson();
            obj = gson.fromJson(jsonData, cl);
        } catch (Exception e) {
            Logger.d("lr","错误"+e.toString());
            e.printStackTrace();
        }
        return obj;
    }

    public static String parserJsonByObject(Object job) {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String parserJsonByList(List joblist) {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(joblist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    //json解析成list对象

    public static <T> List<T> parserListByJson(String jsonData, Class<T> cl) {
        List<T> tmplist = null;
        // getParameterized builds the runtime type List<cl>, so Gson creates elements of cl rather
        // than the generic maps a raw List.class would give.
        Type type = TypeToken.getParameterized(List.class, cl).getType();
        try {
            Gson gson = new Gson();
            tmplist = gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("lr","错误"+e.toString());
        }
        return tmplist;
    }

    /**
     * json字符串转成list
     * @param json json字符串json格式
     * @param cls 转化成的list中对象的类型
     * @param <T>
     * @return List<T>
     */
    public static <T> List<T> jsonStringConvertToList(String json, Class<T[]> cls) {
        // cls must be the array class, e.g. Foo[].class; parse errors reach the caller, and
        // Arrays.asList wraps the array in a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        Gson gson = new Gson();
        T[] jsonparse = gson.fromJson(json, cls);// 解析成泛型数组
        List<T> list = Arrays.asList(jsonparse);// 通过asList 将数组转换集合
        return list;
    }


    private static class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> mContext;
        private final String json;
        private final String key;

        public SaveCacheTask(Context context, String json, String key) {
            // The weak reference lets the Activity be collected while the task waits; saveCache
            // then gets null and writes nothing.
            mContext = new WeakReference<Context>(context);
            this.json = json;
            this.key = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveCache(mContext.get(), json, key);
            Logger.d("cache_debug", TAG + "CacheManager.saveObject---" + json);
            Logger.d("cache_debug", TAG + "CacheManager.sveObject---key= " + key);
            return null;
        }
    }


    /**
     * 异步获取数据
     */
    private static class CacheTask extends AsyncTask<String, Void, String> {

        private CacheListener mcachelistener = null;
        private final WeakReference<Context> mContext;

        private CacheTask(Context context, CacheListener cachelistener) {
            mContext = new WeakReference<Context>(context);
            this.mcachelistener = cachelistener;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used as the file name.
            String key = params[0];
            return readCache(mContext.get(), key);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result (missing, expired or unreadable) goes to onCacheError, and
            // onCachefinish follows either branch.
            if (result != null) {
                mcachelistener.onCacheSuccess(result);
            } else {
                mcachelistener.onCacheError();
            }
            mcachelistener.onCachefinish();
        }
    }
}
