/*
 * Callback contract for a back-button click; its one method takes no arguments.
 */
package cn.jzvd;

public interface BackClickListener {
    void onClickBackBtn();
}
