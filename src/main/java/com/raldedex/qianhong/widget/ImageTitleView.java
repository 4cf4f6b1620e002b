/*
 * Shows a name next to an image loaded with rounded corners, and sends clicks to a dedicated inner
 * view instead of the whole layout. setData fills both parts at once.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.utils.ImageLoaderQH;

public class ImageTitleView extends ConstraintLayout {

    private ImageView v_image;
    private View v_clickview;
    private TextView v_name;

    public ImageTitleView(Context context) {
        super(context);
        init();
    }

    public ImageTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Full width and wrap-content height are defaults only, and they hold until a parent
        // assigns its own params when it adds the view.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.weight_image_title_view, this);

        v_image = findViewById(R.id.v_image);
        v_clickview = findViewById(R.id.v_clickview);
        v_name = findViewById(R.id.v_name);

    }

    public void setData(String name, String imageUrl) {
        ImageLoaderQH.loadRadiusImg(imageUrl,v_image);
        v_name.setText(name);
    }

    /**
     * The listener goes to v_clickview rather than to this layout, so taps outside that inner view
     * never reach it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        v_clickview.setOnClickListener(l);
    }

}
