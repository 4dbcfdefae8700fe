/*
 * Checks under Robolectric that the drawable recycles its bitmap only after every display is
 * matched by a hide and caching is off, and that drawing then fails.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclingBitmapDrawableTest {

    @Test
    public void recyclesAfterLastHideUnlessCached() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        var drawable = new RecyclingBitmapDrawable(null, bitmap);
        // Before any display, this call leaves the bitmap alone.
        drawable.recycleIfUnused();
        assertFalse(bitmap.isRecycled());
        drawable.setDisplayed(true);
        drawable.setDisplayed(true);
        // Two shows and one hide leave one display outstanding.
        drawable.setDisplayed(false);
        assertFalse(bitmap.isRecycled());
        drawable.setCacheEnabled(true);
        // This hide balances the shows, but caching still keeps the bitmap.
        drawable.setDisplayed(false);
        assertFalse(bitmap.isRecycled());
        drawable.setCacheEnabled(false);
        drawable.recycleIfUnused();
        assertTrue(bitmap.isRecycled());
        // A recycled bitmap can no longer be drawn.
        assertThrows(RuntimeException.class, () -> drawable.draw(new Canvas()));
    }
}
