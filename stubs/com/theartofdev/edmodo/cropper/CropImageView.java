/* Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android Image Cropper library, not served here):
   only the Guidelines option the callers pass to CropImage.activity(); no crop view is shown. */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { ON }
}
