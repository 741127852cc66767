/*
 * Resolves landscape names to info paths through the shared LandscapeInfoCollection, trying the id
 * before an alias, and derives a landscape's folder and its thumbnail URL as t.jpg in that folder;
 * one instance is created on the first geti() call and reused.
 */
package yo.lib.stage.landscape;

import rs.lib.util.PathUtil;

public class LandscapeAccess {
    public static final String PROTOCOL_YO_LANDSCAPE = "yolandscape";
    private static LandscapeAccess ourInstance = null;

    public LandscapeAccess() {

    }

    /**
     * Returns null when neither the id nor an alias matches.
     */
    public String getPath(String landscape) {
        LandscapeInfo info = LandscapeInfoCollection.geti().get(landscape);
        if (info == null) {
            info = LandscapeInfoCollection.geti().getInfoForAlias(landscape);
        }
        if (info == null) return null;

        return info.path;
    }

    public String getDir(LandscapeInfo info) {
        return PathUtil.getParentPath(info.path);
    }


    public String getThumbnailUrl(LandscapeInfo info) {
        return getDir(info) + "/" + "t.jpg";
    }

    public static LandscapeAccess geti() {
        if (ourInstance == null) {
            ourInstance = new LandscapeAccess();
        }
        return ourInstance;
    }
}
