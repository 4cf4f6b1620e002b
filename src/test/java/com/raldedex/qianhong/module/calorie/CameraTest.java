/*
 * Drives CameraActivity against the test backend, either through its camera button or through a
 * pick from the album screen it opens. Each test checks which screen an outcome starts and with
 * what extras. A recognised photo starts RecognitionResultActivity with type 1 for the camera or 2
 * for the album, and uses one of the day's free recognitions. An unrecognised photo shows a tip
 * leading to manual addition, and used-up counts show a tip leading to the wallet. A bought card
 * replaces the count. The last test checks ImageUtilsQH's compress and save helpers.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.QueryFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.module.mine.CalorieWalletActivity;
import com.raldedex.qianhong.utils.ImageUtilsQH;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recognising a food photo (CameraActivity): camera or album, the free count, the overlays. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends CalorieTestBase {

    private CameraActivity openCamera() {
        CameraActivity.start(host());
        return started(CameraActivity.class);
    }

    /** Picks the file in the album the screen opened, through the Action it gave the album. */
    private void pickFromAlbum(CameraActivity camera, File file) {
        click(camera, R.id.v_camera_selector_pic);
        assertEquals(AlbumActivity.class.getName(), startedScreenName());
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getPath());
        albumReturns(picked);
        settle();
    }

    @SuppressWarnings("unchecked")
    private Intent resultScreen(int type, String food) {
        // Reads the intent the result screen was started with, then checks its type extra and the
        // name of the first food in its data list.
        Intent result = startedIntent(RecognitionResultActivity.class);
        assertEquals(type, result.getIntExtra("type", 0));
        assertEquals(food, ((List<QueryFoodBean>) result.getSerializableExtra("data")).get(0).foodName);
        return result;
    }

    @Test
    public void aPhotoIsRecognisedAndCountedAndOpensTheResult() {
        signUp("13900000041", "abc123");
        CameraActivity camera = openCamera();
        assertEquals("今日剩余免费识别3次", text(camera, R.id.v_camera_remaining_time));
        click(camera, R.id.v_camera_tack_pic);
        settle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.v_camera_result_img).getVisibility());
        click(camera, R.id.v_camera_checked);
        settle();
        Intent result = resultScreen(1, "西兰花");
        // The camera shot is saved to a file whose path goes in the imagePath extra.
        assertTrue(new File(result.getStringExtra("imagePath")).isFile());
        assertTrue(camera.isFinishing());
        // One recognition takes the free count from 3 to 2.
        assertEquals(2, CalorieModel.checkCaloriePermission().data.freeCount);
    }

    @Test
    public void anAlbumPickReplacesAnEarlierPhotoAndIsWhatTheCheckSends() throws Exception {
        signUp("13900000042", "abc123");
        CameraActivity camera = openCamera();
        click(camera, R.id.v_camera_tack_pic);
        settle();
        click(camera, R.id.v_camera_cancel);
        pickFromAlbum(camera, photo(0xf6c445));
        resultScreen(2, "玉米");
        // No other screen was started after the album pick's result screen, so the cancelled
        // camera shot was not sent as well.
        assertNull(shadowOf(app).getNextStartedActivity());

        camera = openCamera();
        pickFromAlbum(camera, photo(0xf6c445));
        resultScreen(2, "玉米");
        // Checking again after an album pick sends the album photo, so the result is again type 2
        // with the album's food.
        click(camera, R.id.v_camera_checked);
        settle();
        resultScreen(2, "玉米");
    }

    @Test
    public void unrecognisedFoodOffersManualAdditionAndUsedUpCountsOfferTheCard() throws Exception {
        signUp("13900000043", "abc123");
        CameraActivity camera = openCamera();
        File blue = photo(0x2040e0);
        pickFromAlbum(camera, blue);
        // No screen starts for an unrecognised photo; the tip layout shows instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.v_camera_unrecognized_tip_layout).getVisibility());
        click(camera, R.id.v_camera_tip_confirm);
        Intent manual = startedIntent(ManualAdditionActivity.class);
        // The manual-addition screen receives the picked photo's path as imageFile.
        assertEquals(blue.getPath(), manual.getStringExtra("imageFile"));

        useUpFreeRecognitions();
        camera = openCamera();
        assertEquals("今日剩余免费识别0次", text(camera, R.id.v_camera_remaining_time));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.v_camera_no_times_tip_layout).getVisibility());
        click(camera, R.id.v_camera_no_times_tip_go_to_pay);
        assertTrue(camera.isFinishing());
        assertEquals(CalorieWalletActivity.class.getName(), startedScreenName());

        // A balance of 20 pays for CAL1. After logging in again, the screen shows 30 days left on
        // the card instead of a free count, and the used-up tip is gone.
        setBalance("13900000043", 20);
        assertTrue(PayModel.purchaseCalorie("CAL1", "").isSuccess());
        logIn("13900000043", "abc123");
        camera = openCamera();
        assertEquals("月卡天数剩余30天", text(camera, R.id.v_camera_remaining_time));
        assertEquals(View.GONE, camera.findViewById(R.id.v_camera_no_times_tip_layout).getVisibility());
    }

    @Test
    public void aLargeDetailedPictureIsCompressedAndAnUnwrittenOneGivesNoPath() {
        Bitmap picture = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the noisy picture the same on every run.
        int[] pixels = new Random(1).ints(2000 * 2000).toArray();
        picture.setPixels(pixels, 0, 2000, 0, 0, 2000, 2000);
        assertNotNull(ImageUtilsQH.compressImage(picture));

        // External storage is pointed at a path under the cache directory that is never created,
        // and saving there gives null.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "unmounted/sdcard").toPath());
        assertNull(ImageUtilsQH.saveBitmap(picture));
    }
}
