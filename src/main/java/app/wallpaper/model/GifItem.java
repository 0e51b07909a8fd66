/*
 * Holds one GIF's fields as strings plus a favourite flag, with views and rates kept as text. Only
 * averageRate and favorite change after construction. GIFsDetailsActivity writes them back into
 * AppConfig.detailItems after a rating or favourite toggle, so the shared list stays in step with
 * the detail screen.
 */
package app.wallpaper.model;

/**
 * One GIF as the server lists it.
 */
public class GifItem {

    private String id, imageUrl, totalViews, totalRate, averageRate, category, tags;
    private boolean favorite;

    public GifItem(String id, String imageUrl, String totalViews, String totalRate, String averageRate, String category, String tags, boolean favorite) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRate = averageRate;
        this.category = category;
        this.tags = tags;
        this.favorite = favorite;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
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
     * The rate stays a string as given; nothing here parses or range-checks it.
     */
    public void setAverageRate(String averageRate) {
        this.averageRate = averageRate;
    }

    public String getCategory() {
        return category;
    }

    public String getTags() {
        return tags;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Changes only this object; the server is updated by whatever request the caller sends.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
