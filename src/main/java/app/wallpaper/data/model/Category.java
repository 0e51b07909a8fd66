/*
 * Holds one category as plain strings, with total being its count as text. image is the full
 * picture; thumb is the one the adapters load. No field changes after construction.
 */
package app.wallpaper.data.model;

public class Category {

    private String id, name, image, thumb, total;

    public Category(String id, String name, String image, String thumb, String total) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTotal() {
        return total;
    }
}
