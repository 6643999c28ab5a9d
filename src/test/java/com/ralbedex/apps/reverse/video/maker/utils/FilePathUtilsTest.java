/*
 * Inserts a video row into Robolectric's MediaStore with a display name and relative path, then
 * checks that FilePathUtils.getPath turns the returned content URI into a file path under external
 * storage's DCIM folder.
 */
package com.ralbedex.apps.reverse.video.maker.utils;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilePathUtilsTest {
    @Test
    public void contentUriGivesTheMediaStorePath() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "second.mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = FilePathUtils.getPath(context, uri);
        // Only the prefix up to the base name is compared, so any extension or suffix after
        // "second" still passes; the path itself is the failure message.
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "DCIM/second").getPath()));
    }
}
