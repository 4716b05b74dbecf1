/*
 * Keeps the logged-in user's LoginBean in a lazily created singleton, loading it through
 * SharedPreferencesHelper on first use and saving it back on update or clear. getUser falls back
 * first to the stored bean, then to a new empty LoginBean, so token and name lookups work before
 * login. getInstances creates the singleton from MyApplication when init has not run.
 */
package com.dortaro.se.utils;

import android.app.Application;

import com.dortaro.se.MyApplication;
import com.dortaro.se.module.login.model.LoginBean;

public class AccountHelper {
    private LoginBean mlogin;
    private Application application;
    private static AccountHelper instances;

    /**
     * The first call only stores the application; later calls reload the user from storage,
     * replacing the in-memory copy.
     */
    public static void init(Application app) {
        if (instances == null) {
            instances = new AccountHelper(app);
        } else {
            instances.mlogin = SharedPreferencesHelper.loadFormSource(instances.application, LoginBean.class);
        }
    }

    private AccountHelper(Application application) {
        this.application = application;
    }

    public static boolean isLogin() {
        if (AccountHelper.getInstances().mlogin != null) {
            return getInstances().mlogin.isLogin;
        }
        return getUser().isLogin;
    }

    public static String getLoginToken() {
        return getUser().getAccessToken();
    }

    public static LoginBean getUser() {
        // Locking on the class stops two threads from loading and assigning mlogin at the same
        // moment.
        synchronized (AccountHelper.class) {
            if (getInstances() == null)
                return new LoginBean();
            if (AccountHelper.getInstances().mlogin == null) {
                getInstances().mlogin = SharedPreferencesHelper.loadFormSource(instances.application, LoginBean.class);
            }
            if (getInstances().mlogin == null) {
                getInstances().mlogin = new LoginBean();
            }
            return getInstances().mlogin;
        }
    }

    public static boolean updateUserCache(LoginBean ub) {
        if (ub == null)
            return false;
        // Memory is updated before saving, so the new user is visible even when save returns
        // false; the result is the save outcome.
        getInstances().mlogin = ub;
        return SharedPreferencesHelper.save(instances.application, ub);
    }

    public static void clearUserCache() {
        getInstances().mlogin = null;
        // Saving an empty LoginBean overwrites the stored login, and the null mlogin makes the
        // next getUser reload that empty bean.
        LoginBean tmp = new LoginBean();
        SharedPreferencesHelper.save(instances.application, tmp);
    }


    /**
     * Clears exactly as the no-argument version does.
     */
    public static void clearUserCache(long uid, String topicId, int topictype) {
        getInstances().mlogin = null;
        LoginBean tmp = new LoginBean();
        SharedPreferencesHelper.save(instances.application, tmp);
    }

    private static void clearAndPostBroadcast(Application app) {
    }

    /**
     * Initialises lazily from MyApplication.getInstance() when init has not yet been called.
     */
    private static AccountHelper getInstances() {
        if (instances == null)
            init(MyApplication.getInstance());
        return instances;
    }

    public static String getLocalName(){
        return getUser().getLocalname();
    }

    public static String getLocalpwd(){
        return getUser().getLocalpwd();
    }
}
