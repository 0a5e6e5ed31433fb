/*
 * Starts MainActivity through Screens at a fixed phone size with native graphics and checks the
 * menu's counters: the hint balance, the catalog of 104 logos in 9 packs and a new user's zero
 * progress. It then prints the visible texts and draws the laid-out decor view into a PNG under
 * target.
 */
package com.telvevel.logocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.resources.ViewIds;

/**
 * Starts the program as the host does and reads the main menu. Run alone it is the README's start
 * command: it prints the visible texts and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    @Test
    public void mainMenuShowsTheCatalogAndTheUser() throws Exception {
        MainActivity activity = Screens.start();
        View root = activity.getWindow().getDecorView();

        // Compares with the live balance, so the check holds whatever a new user starts with.
        assertEquals("" + User.getInstance().getHints(), Screens.text(root, ViewIds.HINTS_TEXT));
        // 104 logos, rounded down to the hundred below
        assertEquals("Over 100 Logos to guess!", Screens.text(root, ViewIds.LOGO_COUNT_TEXT));
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.PLAY_BUTTON).getVisibility());
        assertTrue(Screens.text(root, ViewIds.DAILY_BUTTON).length() > 0);
        Screens.waitFor(() -> Screens.text(root, ViewIds.LOGO_STATS_TEXT).length() > 0); // computed off the main thread
        // Zero of the 9 packs and zero of the 104 logos, read only after the wait above.
        assertEquals("Packs completed: 0/9", Screens.text(root, ViewIds.PACK_STATS_TEXT));
        assertEquals("Logos solved: 0/104", Screens.text(root, ViewIds.LOGO_STATS_TEXT));

        System.out.println("Main screen shows: " + Screens.texts(root));
        // Sized to the laid-out decor view; native graphics mode makes the draw below produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            // PNG is lossless, so the quality argument has no effect; the write fails if the
            // target directory does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
