package com.dortaro.se.base.inter;

/**
 * Describe:初始化Fragment预加载内容.
 */
public interface BaseFragmentInterface {
    /**
     * Load view layout.
     *
     * @param layoutId the layout id
     */
    void loadViewLayout(int layoutId);

    /**
     * Find view byid.
     */
    void findViewById();

    /**
     * Set listener.
     */
    void setListener();

    /**
     * Init view.
     */
    void initView();

    /**
     * Init data.
     */
    void initData();
}
