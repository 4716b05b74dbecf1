/*
 * Static state for part switching: an in-progress flag and a saved position.
 */
package cn.jzvd;

public class LRVideoConfg {
    public static boolean lrChange = false;  //当前为处理换p视频的状态
    protected static int lrCurrentPositon;  // 换p进度暂存数据
}
