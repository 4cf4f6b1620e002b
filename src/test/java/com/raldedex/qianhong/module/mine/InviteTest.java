/*
 * Exercises the two invite screens under Robolectric with the TestBackend helpers. InviteActivity
 * shares a short link and a QR share card; InvitingFriendsActivity shows the user's own code and
 * lets another user activate it. Shared texts are read with sharedText, the short link is checked
 * by requesting it over HTTP, and the QR image is read back through ZXing in decode. The link in
 * the text, the redirect target and the code in the picture must therefore all agree with the
 * backend's invite info. The code test signs up two users in turn, then logs the first back in to
 * read the invite count.
 */
package com.raldedex.qianhong.module.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends (InviteActivity) and the invite codes (InvitingFriendsActivity). */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends TestBackend {

    /**
     * Copies the bitmap's ARGB pixels row by row into an int array and passes them to ZXing's QR
     * reader through a luminance source and a hybrid binarizer. The reader throws if it finds no
     * QR code.
     */
    private static String decode(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void inviteSharesTheShortLinkAndTheQrCard() throws Exception {
        signUp("13912340011", "secret1");
        InviteActivity.start(host());
        InviteActivity invite = started(InviteActivity.class);
        click(invite, R.id.v_invite_now);
        String text = sharedText();
        // The shared text is a fixed line, a newline and then the link, so everything after the
        // first newline is taken as the link.
        assertTrue(text.startsWith("教练在线直播教学，数十种在线运动课程任你选！\n"));
        String link = text.substring(text.indexOf('\n') + 1);
        assertTrue(link, link.contains("/s/"));
        // Redirects are turned off so the 302 and its Location header can be checked. The short
        // link must point at the full invite URL, which ends in code= followed by the user's
        // invite code.
        HttpURLConnection follow = (HttpURLConnection) new URL(link).openConnection();
        follow.setInstanceFollowRedirects(false);
        assertEquals(302, follow.getResponseCode());
        GetInviteInfoBean info = InviteModel.getInviteInfo().data;
        assertEquals(info.inviteUrl, follow.getHeaderField("Location"));
        assertTrue(info.inviteUrl.endsWith("code=" + info.inviteCode));

        click(invite, R.id.v_invite_qr_code);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.v_invite_share_layout).getVisibility());
        // The card shows the default nickname built from the phone number's last four digits; for
        // example, 13912340011 gives "用户0011".
        assertEquals("用户0011", text(invite.findViewById(R.id.v_invite_share_view), R.id.v_invite_nike_name));
        ImageView qr = invite.findViewById(R.id.v_invite_qr_code_img);
        // The QR image on the card must decode to the same link that was shared as text.
        assertEquals(link, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        settle();
        click(invite, R.id.v_invite_share);
        // Sharing saves one file in a folder named after the app on external storage and starts a
        // chooser. The wrapped send intent carries the JPEG's Uri, and the decoded image must be
        // exactly as wide as the card view.
        File saved = new File(Environment.getExternalStorageDirectory(), AppUtils.getAppName(invite));
        assertEquals(1, saved.listFiles().length);
        // The chooser's EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stored = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap card = BitmapFactory.decodeStream(invite.getContentResolver().openInputStream(stored));
        assertEquals(invite.findViewById(R.id.v_invite_share_view).getWidth(), card.getWidth());
        click(invite, R.id.v_invite_share_cancel);
        assertEquals(View.GONE, invite.findViewById(R.id.v_invite_share_layout).getVisibility());
    }

    private InvitingFriendsActivity openInviteCodes() {
        InvitingFriendsActivity.start(host());
        return started(InvitingFriendsActivity.class);
    }

    /**
     * The friend tab sits at position 1 of the tab list, and clicking it must switch the pager to
     * page 1, where the activation field is.
     */
    private void friendTab(InvitingFriendsActivity codes) {
        View tab = ((RecyclerView) codes.findViewById(R.id.v_invite_friend_tab)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("好友邀请码", text(tab, R.id.v_item_studio_details_name));
        tab.performClick();
        settle();
        assertEquals(1, ((ViewPager) codes.findViewById(R.id.v_invite_friend_vp)).getCurrentItem());
    }

    /**
     * Types a code, taps activate and checks the toast that results, which is the only feedback
     * these paths give.
     */
    private void activate(InvitingFriendsActivity codes, String code, String toast) {
        type(codes, R.id.v_friend_invite_code, code);
        click(codes, R.id.v_friend_invite_code_activation);
        settle();
        assertEquals(toast, latestToast());
    }

    @Test
    public void myCodeIsCopiedAndSharedAndAFriendActivatesItOnce() {
        signUp("13912340012", "secret1");
        InvitingFriendsActivity codes = openInviteCodes();
        EditText mine = codes.findViewById(R.id.v_my_invite_code);
        String code = mine.getText().toString();
        assertEquals(InviteModel.getInviteInfo().data.inviteCode, code);
        // A long press on the user's own code copies it to the clipboard and confirms with a
        // toast.
        mine.performLongClick();
        assertEquals(code, ((ClipboardManager) codes.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制", latestToast());
        click(codes, R.id.v_my_invite_code_share);
        assertEquals("芊泓运动注册邀请码:" + code, sharedText());
        friendTab(codes);
        // The owner entering their own code is refused.
        activate(codes, code, "不能填写自己的邀请码");

        signUp("13912340013", "secret1");
        codes = openInviteCodes();
        friendTab(codes);
        // For the second user, a code made only of spaces counts as empty, an unknown code is
        // refused, the first real activation succeeds and a repeat is refused.
        activate(codes, "  ", "请输入邀请码");
        activate(codes, "ZZZZZZ", "邀请码不存在");
        activate(codes, code, "激活成功！");
        activate(codes, code, "您已填写过邀请码");
        // Logging the inviter back in shows inviteNumber "1", so the refused repeat was not
        // counted.
        logIn("13912340012", "secret1");
        assertEquals("1", InviteModel.getInviteInfo().data.inviteNumber);
    }
}
