/*
 * Shows a single image full screen. The "url" extra is loaded into a zoomable PhotoView through
 * PicManager, and the title bar gets the same fixed label whether or not a "title" extra was
 * given.
 */
package com.dortaro.se.module.preview;

import android.os.Bundle;

import com.luck.picture.lib.photoview.PhotoView;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.utils.UIHelper;

public class PreViewActivity extends BaseActivity {
    private String title = "";
    private String url;
    private PhotoView pv_preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        if(UIHelper.isNullForString(title)){
            initTitle("","图片预览","");
        }else{
            initTitle("","图片预览","");
        }
        pv_preview = findViewById(R.id.pv_preview);
        PicManager.LoadNormalImage(this,url,pv_preview);
    }
}
