/*
 * Holds integer codes for the kinds of course resource, numbered 1 to 8 in the order given in the
 * comment below.
 */
package com.dortaro.se.module.course;

public class CourseConfig {
    //1视频 2音频 3文档 4图片 5压缩包 6链接 7作业 8测试
    public static final int VIDEO_TYPE = 1;
    public static final int MUSIC_TYPE = 2;
    public static final int DOCUMENT_TYPE = 3;
    public static final int PIC_TYPE = 4;
    public static final int ZIP_TYPE = 5;
    public static final int LINK_TYPE = 6;
    public static final int WORK_TYPE = 7;
    public static final int TEST_TYPE = 8;
}
