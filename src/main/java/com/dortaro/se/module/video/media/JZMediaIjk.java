package com.dortaro.se.module.video.media;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The player's media interface. ijkplayer can't be had here, so it plays through the platform's MediaPlayer.
 */
public class JZMediaIjk extends JZMediaSystem {
    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }
}
