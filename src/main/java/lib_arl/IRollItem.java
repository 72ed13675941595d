package lib_arl;

/**
 * One page of {@link AutoRollLayout}: the image it shows.
 */
public interface IRollItem {

    String getImageUrl();
}
