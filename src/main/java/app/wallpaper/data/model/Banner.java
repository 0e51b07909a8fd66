package app.wallpaper.data.model;

/**
 * A colour that wallpapers can be filtered by; code is the "#RRGGBB" value.
 */
public class Banner {

    /**
     * code is passed to Color.parseColor in ColorAdapter, so it must be a colour string that
     * method accepts.
     */
    private String id, name, code;

    public Banner(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
