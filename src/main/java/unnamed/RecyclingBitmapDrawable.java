/*
 * Counts how many places display this bitmap drawable and recycles its bitmap once the count drops
 * to zero, unless caching is enabled or it was never shown. setDisplayed updates the count under
 * the object lock, and draw prints the recorded recycle stack when drawing fails.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    /**
     * Two setDisplayed(true) calls and one setDisplayed(false) leave 1, so the bitmap is kept.
     */
    private int displayCount;

    private boolean cacheEnabled;
    private boolean hasBeenDisplayed;

    // Where the bitmap was recycled, printed if drawing it fails later
    private Throwable recycleStack;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                hasBeenDisplayed = true;
                displayCount++;
            } else {
                displayCount--;
                recycleIfUnused();
            }
        }
    }

    public boolean isDisplayed() {
        return displayCount > 0;
    }

    public synchronized void recycleIfUnused() {
        if (hasBeenDisplayed && !cacheEnabled && !isDisplayed()) {
            recycleStack = new Throwable("Recycled Bitmap Method Stack");
            // The isRecycled check avoids recycling twice when the count drops again.
            if (getBitmap() != null && !getBitmap().isRecycled()) {
                getBitmap().recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (RuntimeException re) {
            if (recycleStack != null) {
                recycleStack.printStackTrace();
            }
            // Rethrown so callers still see the failure.
            throw re;
        }
    }
}
