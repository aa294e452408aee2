package com.calvoro.wall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface VideoPlayView renders its video into (declared in fragment_video_player).
 */
public class CallTextureView extends TextureView {
    public CallTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
