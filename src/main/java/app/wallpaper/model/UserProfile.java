package app.wallpaper.model;

/**
 * The signed-in user. A social login keeps its token and login type in the last two fields.
 */
public class UserProfile {

    /**
     * LoginActivity fills mobile and image with empty strings and stores the typed password as
     * given. mobile has no getter.
     */
    private String id, name, email, mobile, image, password;

    public UserProfile(String id, String name, String email, String mobile, String image, String password) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.image = image;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getPassword() {
        return password;
    }
}
