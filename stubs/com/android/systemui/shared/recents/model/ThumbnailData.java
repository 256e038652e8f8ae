// Stand-in for the system UI shared library's ThumbnailData: a task's snapshot as a bitmap, plus
// the blurred copy that the recents code makes of it.
package com.android.systemui.shared.recents.model;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.window.TaskSnapshot;

public class ThumbnailData {
    public Bitmap thumbnail;
    public Bitmap blurredThumbnail;
    public boolean reducedResolution;

    public ThumbnailData() {
    }

    public ThumbnailData(TaskSnapshot snapshot) {
        HardwareBuffer buffer = snapshot.getHardwareBuffer();
        thumbnail = buffer == null ? null
                : Bitmap.wrapHardwareBuffer(buffer, snapshot.getColorSpace());
        reducedResolution = snapshot.isLowResolution();
    }
}
