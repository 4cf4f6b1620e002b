/*
 * Checks the upload bookkeeping in the app database. MyFileInfo rows are saved with a video id, a
 * file path and an upload mark. UploadVideoService.getVideoFile returns the rows not yet uploaded,
 * and updateData writes the mark back.
 */
package com.raldedex.qianhong.service;

import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raldedex.qianhong.db.MyFileInfo;
import com.raldedex.qianhong.db.MyFileInfo_Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recordings JingXiangActivity saves, in the database the Application opens, as
 * UploadVideoService finds and marks them.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoServiceDbTest {

    private static MyFileInfo save(String videoId, String videoFile, boolean uploaded) {
        MyFileInfo info = new MyFileInfo();
        info.setVideoId(videoId);
        info.setVideoFile(videoFile);
        info.setUpload(uploaded);
        info.save();
        return info;
    }

    @Test
    public void pendingRecordingsAreFoundUntilMarkedUploaded() {
        save("v1", "/rec/first.mp4", false);
        save("v2", "/rec/other.mp4", true);
        // A second recording of the same video replaces the first row.
        save("v1", "/rec/again.mp4", false);

        // Only v1 is pending and it holds the later file path, while v2 was saved already
        // uploaded.
        List<MyFileInfo> pending = UploadVideoService.getVideoFile();
        assertEquals(1, pending.size());
        assertEquals("v1", pending.get(0).getVideoId());
        assertEquals("/rec/again.mp4", pending.get(0).getVideoFile());

        MyFileInfo uploaded = pending.get(0);
        uploaded.setUpload(true);
        new UploadVideoService().updateData(uploaded);
        // Idling every looper runs any work that updateData posted before the table is read again.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        assertTrue(UploadVideoService.getVideoFile().isEmpty());
        List<MyFileInfo> row = SQLite.select().from(MyFileInfo.class)
                .where(MyFileInfo_Table.videoId.is("v1")).queryList();
        assertEquals(1, row.size());
        // The mark lands on the same single row, which keeps its file path.
        assertTrue(row.get(0).isUpload);
        assertEquals("/rec/again.mp4", row.get(0).getVideoFile());
    }
}
