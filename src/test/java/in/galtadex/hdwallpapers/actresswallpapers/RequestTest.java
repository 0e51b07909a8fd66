/*
 * Unit-checks two AppUtils helpers with no app running. getApiRequest builds the POST form:
 * method, then page, then twelve slots s0 to s11 in that order. openWallpaper hands its arguments
 * straight to the CategoryClickCallback it was built with.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import org.junit.Test;

import app.wallpaper.listener.CategoryClickCallback;
import in.galtadex.hdwallpapers.utils.AppUtils;
import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;

/**
 * The helpers every screen builds its requests and taps with.
 */
public class RequestTest {

    @Test
    public void requestFormCarriesMethodPageAndTwelveSlotsInOrder() {
        String[] slots = new String[12];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = "v" + i;
        }
        // A value with spaces and an ampersand checks that FormBody.value gives it back unchanged,
        // with the encoding undone.
        slots[3] = "night sky & stars";
        FormBody form = (FormBody) new AppUtils(null).getApiRequest("search_wallpaper", 2, slots);
        // 14 fields: method and page, plus the 12 slots.
        assertEquals(14, form.size());
        assertEquals("method=search_wallpaper", form.name(0) + "=" + form.value(0));
        assertEquals("page=2", form.name(1) + "=" + form.value(1));
        for (int i = 0; i < slots.length; i++) {
            assertEquals("s" + i + "=" + slots[i], form.name(i + 2) + "=" + form.value(i + 2));
        }
    }

    @Test
    public void openWallpaperHandsPositionAndTypeToTheCallback() {
        // A one-element array lets the anonymous callback store a result that the test can read
        // afterwards.
        final String[] got = new String[1];
        new AppUtils(null, new CategoryClickCallback() {
            @Override
            public void onCategoryClick(int position, String type) {
                got[0] = position + " " + type;
            }
        }).openWallpaper(5, "featured");
        assertEquals("5 featured", got[0]);
    }
}
