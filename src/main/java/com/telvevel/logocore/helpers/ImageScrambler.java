/*
 * Builds a scrambled copy of a bitmap by moving whole tiles; the source bitmap is only read.
 */
package com.telvevel.logocore.helpers;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Cuts an image into a grid of tiles and shuffles them. The order is seeded by the logo id, so a
 * logo always looks the same.
 */
public class ImageScrambler {

    private static final int GRID = 3;

    public static Bitmap scramble(Bitmap source, int lid) {
        // Integer division: a 100 px wide image gives 33 px tiles, and the last column of pixels
        // keeps its unscrambled content from the copy.
        int tileW = source.getWidth() / GRID;
        int tileH = source.getHeight() / GRID;
        // Below 3 px in either side there is no tile, and the source itself is returned.
        if (tileW == 0 || tileH == 0) {
            return source;
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < GRID * GRID; i++) {
            order.add(i);
        }
        Collections.shuffle(order, new Random(lid));

        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[tileW * tileH];
        for (int target = 0; target < order.size(); target++) {
            int from = order.get(target);
            // Tile index to corner: index 5 is column 5 % 3 = 2 and row 5 / 3 = 1.
            source.getPixels(pixels, 0, tileW, (from % GRID) * tileW, (from / GRID) * tileH, tileW, tileH);
            result.setPixels(pixels, 0, tileW, (target % GRID) * tileW, (target / GRID) * tileH, tileW, tileH);
        }
        return result;
    }
}
