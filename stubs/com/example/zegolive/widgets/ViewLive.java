// Stand-in for the Zego demo's ViewLive widget (the view a live stream is drawn in; a live video
// service, not rebuilt): a black frame that knows which stream it shows.
package com.example.zegolive.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewLive extends FrameLayout {

    private String mStreamID;

    public ViewLive(Context context) {
        this(context, null);
    }

    public ViewLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public String getStreamID() {
        return mStreamID;
    }

    public void setStreamID(String streamID) {
        mStreamID = streamID;
    }

    /** Shows no stream. */
    public boolean isFree() {
        return mStreamID == null;
    }

    public void setFree() {
        mStreamID = null;
    }
}
