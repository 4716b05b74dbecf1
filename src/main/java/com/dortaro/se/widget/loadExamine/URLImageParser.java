/*
 * Glide loads each picture in the background while getDrawable returns an empty UrlDrawable at
 * once for Html to put in the text. When the picture arrives, the same bounds go on it and on the
 * placeholder, the picture is stored inside the placeholder, and the TextView's text is set again
 * so the placeholder is laid out and drawn at its new size.
 */
package com.dortaro.se.widget.loadExamine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortaro.se.net.NetWorkToolsClient;

/**
 * Loads the pictures of an HTML text (a relative src is a server path) and redraws the text when each arrives,
 * scaled to the text's width.
 */
public class URLImageParser implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;

    public URLImageParser(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Any source starting with "http" (https included) is loaded as it is; every other source
        // goes through NetWorkToolsClient.getRealPathUrl.
        String url = source.startsWith("http") ? source : NetWorkToolsClient.getRealPathUrl(source);
        Glide.with(context).asDrawable().load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // With a 720 px TextView and a 360×240 picture, height is 240*720/360 = 480;
                // before layout (width 0) the picture keeps 360×240. A picture with no intrinsic
                // width gets height 0.
                int width = textView.getWidth() > 0 ? textView.getWidth() : resource.getIntrinsicWidth();
                int height = resource.getIntrinsicWidth() > 0
                        ? resource.getIntrinsicHeight() * width / resource.getIntrinsicWidth() : 0;
                resource.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = resource;
                // Setting the same text again makes the TextView measure the placeholder's new
                // bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the picture has arrived.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
