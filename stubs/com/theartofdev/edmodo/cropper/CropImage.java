/* Stand-in for com.theartofdev.edmodo.cropper (Android Image Cropper library, not served here): its activity builder
   starts CropImageActivity, which lets the user pick an image and hands it back uncropped as the crop result. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of CropImageActivity, or null when it was cancelled without data. */
    public static ActivityResult getActivityResult(Intent data) {
        // Reads the Uri from getData(). The library reads a parcelable result extra instead.
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        /** Accepted for the callers; there is no crop screen to show guidelines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
