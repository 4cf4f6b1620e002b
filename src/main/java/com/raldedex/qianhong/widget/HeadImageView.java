/*
 * Shows a head image, cropped to a circle, inside a ConstraintLayout whose default size is a 75dp
 * square.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.utils.image.ImageLoader;
import com.raldedex.qianhong.cache.QNToken;

public class HeadImageView extends ConstraintLayout {

    private ImageView v_image;

    public HeadImageView(Context context) {
        super(context);
        init();
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A newly constructed view has no layout params, so the 75dp square is set here, and
        // params given by an XML parent or by addView replace it.
        if(getLayoutParams() == null){
            setLayoutParams(new ViewGroup.LayoutParams(ViewUtil.dpToPx(75,getContext()),ViewUtil.dpToPx(75,getContext())));
        }
        LayoutInflater.from(getContext()).inflate(R.layout.weight_headimage, this);
        v_image = findViewById(R.id.v_image);
    }




    /**
     * The url is first expanded by QNToken.getFullImgUrl and then loaded, cropped to a circle,
     * into v_image.
     */
    public void setHead(String url){
        ImageLoader.loadHeadImageCircleCrop(QNToken.getFullImgUrl(url),v_image);
    }
}
