/*
 * Runs once when the process starts: keeps the application context in a static field for code that
 * has no Context, binds the shared image loader to that context with default settings, then loads
 * the config and the game's data.
 */
package app.core.resources;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

/**
 * The application: sets up the image loader, the config and the game's data at start.
 */
public class App extends Application {
    private static Context context;

    /**
     * Null until onCreate has stored the context.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A new application (as in each test) gets a loader bound to its own context.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        // From here on ImageUtils.getFilePath can reach the disk cache instead of returning null.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        Config.load(context);
        Game.init(context);
    }
}
