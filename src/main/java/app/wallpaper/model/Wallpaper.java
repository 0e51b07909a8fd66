/*
 * Holds one wallpaper as strings plus a favourite flag, for the grids and the detail screen. It
 * has two image paths: getImage returns the full image, while getImagePath returns imageThumb.
 * Only averageRate and favorite are mutable, so the detail screen can update a rating or favourite
 * in place in the shared list.
 */
package app.wallpaper.model;

/**
 * One wallpaper as the server lists it. The image path is the thumbnail shown in grids; the full
 * image is shown on the detail screen.
 */
public class Wallpaper {

    /**
     * Counts and rates such as totalViews, totalRate and downloads are kept as text, so any
     * arithmetic or comparison needs parsing first.
     */
    private String id, cid, categoryName, image, imageThumb, colors, totalViews, totalRate, averageRate, downloads, tags, type;
    private boolean favorite;

    public Wallpaper(String id, String cid, String categoryName, String image, String imageThumb, String colors, String totalViews, String totalRate, String averageRate, String downloads, String tags, String type, boolean favorite) {
        this.id = id;
        this.cid = cid;
        this.categoryName = categoryName;
        this.image = image;
        this.imageThumb = imageThumb;
        this.colors = colors;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRate = averageRate;
        this.downloads = downloads;
        this.tags = tags;
        this.type = type;
        this.favorite = favorite;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    /**
     * Despite its name, this returns the thumbnail field; getImage gives the full picture.
     */
    public String getImagePath() {
        return imageThumb;
    }

    public String getColors() {
        return colors;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAverageRate() {
        return averageRate;
    }

    /**
     * The new rate replaces the old one as given, with no parsing here.
     */
    public void setAverageRate(String averageRate) {
        this.averageRate = averageRate;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
