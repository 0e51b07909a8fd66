package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the old Android support library's ResourcesCompat, which ShowcaseView calls and
 * which no registry here serves: the one member it uses, on the platform's own API.
 */
public class ResourcesCompat {

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        // Calls the API 21 method every time; the support library checks the API level and drops
        // the theme below 21.
        return res.getDrawable(id, theme);
    }
}
