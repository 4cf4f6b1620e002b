/*
 * Picture-picking tile. Tapping its image opens a single-picture album picker. The picked files
 * are kept in mResult and passed to an optional listener. setImageRes shows a picture in that same
 * image and hides the placeholder icon and tip text.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.album.AlbumFile;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.ImageUtilsQH;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 添加图片布局
 */
public class AddPicView extends ConstraintLayout {

    private ImageView v_add_pic_layout;
    AddPicSuccessListener mListener;
    private ImageView v_add_pic_img;
    private TextView v_add_pic_text;

    /**
     * Starts empty, so getResult returns an empty list until a picture has been picked; each pick
     * replaces it rather than appending.
     */
    List<AlbumFile> mResult = new ArrayList<>();

    public interface AddPicSuccessListener {
        void onAddPicSuccess(List<AlbumFile> result);
    }

    public void setSuccessListener(AddPicSuccessListener listener) {
        this.mListener = listener;
    }

    public AddPicView(Context context) {
        super(context);
        init();
    }

    public AddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widgit_add_pic, this);
        v_add_pic_layout = (ImageView) findViewById(R.id.v_add_pic_layout);
        // The large image is both the click target and, after setImageRes, the picture display.
        v_add_pic_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtilsQH.startAlbumBysingle(getContext(), result -> {
                    mResult = result;
                    // The listener is optional; without one the result is only stored for
                    // getResult.
                    if (mListener != null) {
                        mListener.onAddPicSuccess(result);
                    }
                });
            }
        });
        v_add_pic_img = (ImageView) findViewById(R.id.v_add_pic_img);
        v_add_pic_text = (TextView) findViewById(R.id.v_add_pic_text);
    }

    /**
     * 功能:设置照片
     */
    public void setImageRes(String imageRes) {
        ImageLoaderQH.load(imageRes, v_add_pic_layout);
        // Placeholder icon and tip text are hidden once a picture is shown; nothing in this class
        // makes them visible again.
        v_add_pic_img.setVisibility(GONE);
        v_add_pic_text.setVisibility(GONE);
    }

    /**
     * 功能:设置图片
     */
    public void setIconRes(int imageRes) {
        v_add_pic_img.setImageResource(imageRes);
    }


    /**
     * 功能:设置文字
     */
    public void setTipText(String text) {
        v_add_pic_text.setText(text);
    }


    /**
     * 功能:获取照片
     */
    public List<AlbumFile> getResult() {
        return mResult;
    }

}
