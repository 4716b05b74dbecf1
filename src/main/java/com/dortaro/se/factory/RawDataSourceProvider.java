/*
 * Serves a content URI's bytes to the ijk media player through IMediaDataSource by holding the
 * whole file in memory. create opens an AssetFileDescriptor for the URI, and getSize reads the
 * full stream into mMediaBytes on its first call. readAt then copies slices out of that array, so
 * getSize must run before any readAt. close releases the descriptor and drops the buffered bytes.
 */
package com.dortaro.se.factory;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class RawDataSourceProvider implements IMediaDataSource {
    private byte[] mMediaBytes;
    private AssetFileDescriptor mDescriptor;

    public RawDataSourceProvider(AssetFileDescriptor afd) {
        mDescriptor = afd;
    }

    /**
     * Returns -1 once position reaches the end; otherwise clips size to the bytes left. For
     * example, with 100 bytes held, position 90 and size 20, size becomes 10 and bytes 90 to 99
     * are copied.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= mMediaBytes.length) {
            return -1;
        }
        if (position + size >= mMediaBytes.length) {
            size = (int) (mMediaBytes.length - position);
            if (size > buffer.length) {
                size = buffer.length;
            }
        }
        System.arraycopy(mMediaBytes, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public long getSize() throws IOException {
        // The reported size comes from the descriptor, not from the length of the loaded array.
        long length = mDescriptor.getLength();
        if (mMediaBytes == null) {
            mMediaBytes = readBytes(mDescriptor.createInputStream());
        }
        return length;
    }

    @Override
    public void close() throws IOException {
        if (mDescriptor != null) {
            mDescriptor.close();
        }
        mDescriptor = null;
        mMediaBytes = null;
    }

    private byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Opens the URI read-only; returns null if the file cannot be found.
     */
    public static RawDataSourceProvider create(Context context, Uri uri) {
        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            return new RawDataSourceProvider(fd);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
