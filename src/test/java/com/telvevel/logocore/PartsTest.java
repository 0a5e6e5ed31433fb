/*
 * Tests TextThumbSeekBar and AppPrefs directly, without starting any activity. The seek bar is
 * built as inflation would build it and laid out by hand. A Canvas subclass records every drawText
 * call, so the test can check the drawn value's text, size and place against the thumb. The
 * AppPrefs tests check stored rules: the daily challenge shift, empty input that changes nothing,
 * the hint counter, and liked and disliked lists without duplicates. Each starts from empty
 * preferences, as the assertNull at its start relies on.
 */
package com.telvevel.logocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.TextThumbSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.resources.Dimens;

/**
 * The two library parts no screen starts: the seek bar with its value on the thumb, and AppPrefs' rules.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartsTest {

    @Test
    public void seekBarDrawsItsValueOnTheThumb() {
        Context context = RuntimeEnvironment.getApplication();
        // What LayoutInflater hands over for <TextThumbSeekBar android:progress="4" ... />.
        TextThumbSeekBar bar = new TextThumbSeekBar(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.progress, "4").build());
        // Layout must come before draw, or the thumb has no bounds to compare with.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 64);
        // Only progress is passed in, yet the max reads 10.
        assertEquals(10, bar.getMax());

        List<String> texts = new ArrayList<>();
        List<Float> xs = new ArrayList<>();
        float[] size = new float[1];
        // Only this four-argument drawText overload is recorded. Each call keeps its text and x,
        // and overwrites the single text size slot.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 64, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                xs.add(x);
                size[0] = paint.getTextSize();
            }
        };
        // 4 is the inflated value and 0 the lower end. 15 is past the max of 10, which setProgress
        // clamps, so the third text reads 10.
        for (int progress : new int[]{4, 0, 15}) {
            if (progress != 4) {
                bar.setProgress(progress);
            }
            bar.draw(canvas);
            // The thumb's bounds are relative to the padded track shifted by the thumb offset, so
            // padding minus offset maps its centre into the bar's coordinates.
            float thumbCentre = bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().exactCenterX();
            float x = xs.get(xs.size() - 1);
            // The text's x may be anywhere within half a thumb width of that centre.
            assertTrue(x + " on thumb at " + thumbCentre, Math.abs(x - thumbCentre) < bar.getThumb().getIntrinsicWidth() / 2f);
        }
        assertEquals(List.of("4", "0", "10"), texts);
        assertEquals(context.getResources().getDimensionPixelSize(Dimens.textThumbSize), size[0], 0f);
    }

    @Test
    public void dailyChallengePositionGetsTheShiftOnRead() {
        assertEquals(2, AppPrefs.getShiftedDailyChallengePosition(2));
        // Open day 19000 with shift 3 adds 3 on read: 2 gives 5 and 0 gives 3.
        AppPrefs.setDailyChallengeOpenDay(19000L, 3);
        assertEquals(5, AppPrefs.getShiftedDailyChallengePosition(2));
        assertEquals(3, AppPrefs.getShiftedDailyChallengePosition(0));
        assertEquals(19000L, AppPrefs.getDailyChallengeOpenDay());

        AppPrefs.clearDailyChallengeData();
        // Clearing resets the day to -1 and drops the shift, so 2 reads as 2 again.
        assertEquals(-1L, AppPrefs.getDailyChallengeOpenDay());
        assertEquals(2, AppPrefs.getShiftedDailyChallengePosition(2));
    }

    @Test
    public void storedDataIgnoresEmptyInput() {
        assertNull(AppPrefs.getKbGameData());
        // Valid JSON goes in first; the empty string and null that follow must leave it in place.
        AppPrefs.setKbGameData("{\"solved\":[3],\"hints\":null}");
        AppPrefs.setKbGameData("");
        AppPrefs.setKbGameData(null);
        assertTrue(AppPrefs.getKbGameData().isSolved(3));
        // The hint count stores its argument plus one.
        AppPrefs.incrementHintsUsedCount(AppPrefs.getHintsUsedCount());
        AppPrefs.incrementHintsUsedCount(AppPrefs.getHintsUsedCount());
        assertEquals(2, AppPrefs.getHintsUsedCount());
    }

    @Test
    public void likedAndDislikedLogosKeepNoDuplicates() {
        // 7 is added twice to each list yet kept once, and liking 7 and disliking 7 are stored
        // apart.
        AppPrefs.addLikedLogo(7);
        AppPrefs.addLikedLogo(9);
        AppPrefs.addLikedLogo(7);
        AppPrefs.addDislikedLogo(7);
        AppPrefs.addDislikedLogo(7);
        // The plain form joins ids with commas; the JSON form is an array of the same ids.
        assertEquals("7,9", AppPrefs.getLikedLogos());
        assertEquals("[7,9]", AppPrefs.getLikedLogosJson().toString());
        assertEquals("[7]", AppPrefs.getDislikedLogosJson().toString());

        // Empties both lists: the plain form reads as an empty string and the JSON array has
        // length 0.
        AppPrefs.clearEventsData();
        assertEquals("", AppPrefs.getLikedLogos());
        assertEquals(0, AppPrefs.getDislikedLogosJson().length());
    }
}
