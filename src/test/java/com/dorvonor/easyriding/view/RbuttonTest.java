/*
 * Draws an Rbutton labelled Go at 400 by 100 through DrawLog and checks its frame style, icon
 * square and text position. A selected button is filled and an unselected one outlined. An icon
 * takes an 80 by 80 square on the right and the text is centred in what is left; with no icon, the
 * text is centred in the full width.
 */
package com.dorvonor.easyriding.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RbuttonTest {

    private static DrawLog draw(boolean selected, Drawable icon) {
        Rbutton button = new Rbutton(RuntimeEnvironment.getApplication(), null);
        button.setString("Go");
        button.setSelected(selected);
        if (icon != null) {
            button.setDrawable(icon);
        }
        return DrawLog.drawn(button, 400, 100);
    }

    @Test
    public void selectedIsFilledWithIconRightAndTextCentredInTheRest() {
        DrawLog log = draw(true, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(Paint.Style.FILL, log.roundRectPaints.get(0).getStyle());
        // The icon square runs from 268 to 348 across and from 10 to 90 down, so it is 80 on each
        // side.
        assertEquals(new RectF(268, 10, 348, 90), log.bitmapRects.get(0));
        assertEquals("Go", log.texts.get(0));
        // Text x is the middle of 396 less the 80 of the icon: (396 - 80) / 2 = 158.
        assertEquals((396 - 80) / 2f, log.textX.get(0), 0.01f);
    }

    @Test
    public void unselectedIsOutlinedAndWithoutIconTextUsesTheWidth() {
        DrawLog log = draw(false, null);
        assertEquals(Paint.Style.STROKE, log.roundRectPaints.get(0).getStyle());
        assertTrue(log.bitmapRects.isEmpty());
        // With no icon the whole 396 is used: 396 / 2 = 198.
        assertEquals(396 / 2f, log.textX.get(0), 0.01f);
    }

    @Test
    public void iconThatIsNoBitmapIsDrawnInTheSameSquare() {
        DrawLog log = draw(true, new ColorDrawable(Color.WHITE));
        // bitmapRects is filled only by drawBitmap, so this passes only if the button draws a
        // non-bitmap drawable through a bitmap in the same square.
        assertEquals(new RectF(268, 10, 348, 90), log.bitmapRects.get(0));
    }
}
