package lib_arl;

/**
 * A banner page built from an image URL and the link it stands for.
 */
public class RollItem implements IRollItem {

    private String imageUrl;
    private String linkUrl;

    public RollItem(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }
}
