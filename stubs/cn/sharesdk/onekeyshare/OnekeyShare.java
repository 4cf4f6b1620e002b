// Stand-in for ShareSDK's OnekeyShare panel (share service, not rebuilt here): show hands the
// title, text and link to Android's own share chooser (ACTION_SEND), and image data as a picture
// put in the gallery (EXTRA_STREAM). The chooser reports no outcome, so the callback is kept but
// never called.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private final Set<String> mHiddenPlatforms = new HashSet<>();
    private Bitmap mImageData;
    private PlatformActionListener mCallback;
    private String mTitle;
    private String mTitleUrl;
    private String mImageUrl;
    private String mUrl;
    private String mSiteUrl;
    private String mText;

    /**
     * Hidden platforms are stored but never read: the Android chooser lists every app that takes
     * the intent, while ShareSDK's panel leaves these platforms out.
     */
    public void addHiddenPlatform(String platform) {
        mHiddenPlatforms.add(platform);
    }

    public void setImageData(Bitmap imageData) {
        mImageData = imageData;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    /**
     * The image link and the site link are stored but not used by show, whereas ShareSDK fetches
     * the image from this link to share it.
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void show(Context context) {
        String link = mUrl != null ? mUrl : mTitleUrl;
        StringBuilder body = new StringBuilder();
        if (mText != null) {
            body.append(mText);
        }
        if (link != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (mImageData != null) {
            String picture = MediaStore.Images.Media.insertImage(context.getContentResolver(), mImageData,
                    mTitle, mText);
            if (picture != null) {
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture));
            }
        }
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
