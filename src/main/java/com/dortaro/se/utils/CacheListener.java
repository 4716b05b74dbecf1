/*
 * Callbacks for a cached body: success with its text, error, and finish.
 */
package com.dortaro.se.utils;

public interface CacheListener {

    public void onCacheSuccess(String body);
    public void onCacheError();
    public void onCachefinish();

}
