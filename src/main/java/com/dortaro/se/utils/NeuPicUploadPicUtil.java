/*
 * Takes one picked LocalMedia, hashes its file with MD5, and uploads it with its name, size and
 * hash. It then registers the returned resource with addResource. The second request runs only
 * inside the first request's success callback, and only when that response parses and carries a
 * non-blank resource path. Each branch in the code ends in one listener call: onFinish with the
 * uploaded path or onFaile with a message.
 */
package com.dortaro.se.utils;

import android.content.Context;

import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.module.examine.bean.UploadPicBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;

/**
 * Uploads one picked picture (uploadWithBlock, then addResource) and reports the stored path.
 */
public class NeuPicUploadPicUtil {
    private final picUploadListener listener;

    public interface picUploadListener {
        void onFinish(String path);

        void onFaile(String message);
    }

    public NeuPicUploadPicUtil(picUploadListener listener) {
        this.listener = listener;
    }

    public void upLoadPic(Context context, LocalMedia media) {
        // The real path is used when it is not blank; otherwise the media's own path is used.
        String path = UIHelper.isNullForString(media.getRealPath()) ? media.getPath() : media.getRealPath();
        final File file = new File(path);
        final String hash;
        try {
            // The whole file is hashed synchronously on the calling thread before any request is
            // sent.
            hash = md5(file);
        } catch (Exception e) {
            // A hashing failure, such as a missing or unreadable file, is reported and nothing is
            // uploaded.
            listener.onFaile("" + e.getMessage());
            return;
        }
        NeuNetworkRequest.getThis().upLoadFile(file.getName(), file.length(), hash, file, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                final UploadPicBean bean = CacheManager.parserObjectByJson(response, UploadPicBean.class);
                // The request succeeded but produced no usable path, so it still counts as a
                // failure.
                if (bean == null || UIHelper.isNullForString(bean.getResourcePath())) {
                    listener.onFaile("上传失败");
                    return;
                }
                NeuNetworkRequest.getThis().addResource(bean, file.getName(), new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Reports the path from the first upload's response; the addResource
                        // response body is not read.
                        listener.onFinish(bean.getResourcePath());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail(e);
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                fail(e);
            }
        });
    }

    private void fail(Exception e) {
        // An error message may itself be a JSON body; its message field is preferred, otherwise
        // the raw exception text is used.
        CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
        listener.onFaile(bean != null && bean.message != null ? bean.message : "" + e.getMessage());
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        // Signum 1 makes the digest a positive number, and %032x zero-pads it to 32 hex digits, so
        // a digest starting with byte 0x0f gives "0f…" rather than losing the leading zero.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
