/*
 * A first launch loads the app details from the backend before the login screen opens, setting the
 * app name and the GIF flag from that reply.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import org.junit.Test;

import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchFetchesDetailsAndOpensLogin() throws Exception {
        LoginActivity login = firstLaunch();
        assertEquals("Wallpaper Gallery", AppConfig.details.getAppName());
        assertTrue(AppConfig.isGifEnabled);
    }
}
