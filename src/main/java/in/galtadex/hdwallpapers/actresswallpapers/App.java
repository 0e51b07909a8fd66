package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts Fresco once for the whole app, before any SimpleDraweeView is inflated.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so Fresco is ready for the first
        // screen.
        Fresco.initialize(this);
    }
}
