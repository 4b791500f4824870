/*
 * Declares one method that computes a sample size from image and target dimensions plus a Context.
 */
package unnamed;

import android.content.Context;

public interface ResourceIdResolver {
    int computeSampleSize(Context context, int imgWidth, int imgHeight, int targetWidth, int targetHeight);
}
