/*
 * Callback that receives the index of the part to switch playback to.
 */
package cn.jzvd;

public interface LRVideoChangeUrlListener {


    // index : 需要切换播放分p的索引
    void changeUrlCallBack(int index);

}
