/*
 * Inflates the layout without a parent and finds the close view, the image view and the two texts
 * by id once, so callers reuse the fields instead of searching again.
 */
package com.lorroren.cataclys.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroren.cataclys.R;

import androidx.viewbinding.ViewBinding;

// Binding for res/layout/happy_del.xml, written by hand
public final class HappyDelBinding implements ViewBinding {

    private final View root;
    public final ImageView ivClose;
    public final TextView tvTitle;
    public final TextView tvContent;
    public final ImageView ivImage;

    private HappyDelBinding(View root) {
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        ivImage = root.findViewById(R.id.iv_image);
    }

    public static HappyDelBinding inflate(LayoutInflater inflater) {
        // A missing id leaves its field null instead of failing here.
        return new HappyDelBinding(inflater.inflate(R.layout.happy_del, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
