/*
 * Registry of LandscapeInfo objects keyed by id, with lookups by source path and by alias that
 * both resolve through the id map. geti lazily creates one shared instance, and a second
 * construction only logs a severe message. Instance methods synchronize on the collection.
 */
package yo.lib.stage.landscape;

import java.util.HashMap;

import rs.lib.D;

public class LandscapeInfoCollection {
    private static LandscapeInfoCollection ourInstance;
    private HashMap myIdToInfoMap;
    private HashMap myPathToIdMap;
    private HashMap myAliasToIdMap;

    public LandscapeInfoCollection() {
        if (ourInstance != null) {
            D.severe("LandscapeInfoCollection() called for the second time");
        }
        myIdToInfoMap = new HashMap();
        myPathToIdMap = new HashMap();
        myAliasToIdMap = new HashMap();
    }

    /**
     * Putting an existing id again replaces its info. Paths point to ids, so an old path entry
     * then resolves to the new info. An info without a path can be found only by id or alias.
     */
    public synchronized void put(LandscapeInfo info) {
        if (info == null) {
            D.severe("LandscapeInfoCollection.put(), info missing");
            return;
        }
        String id = info.id;
        if (info.path != null) {
            myPathToIdMap.put(info.path, id);
        }
        myIdToInfoMap.put(id, info);
    }

    public synchronized LandscapeInfo get(String id) {
        if (id == null) return null;
        return (LandscapeInfo)myIdToInfoMap.get(id);
    }

    /**
     * The target id is not checked, so the alias yields null until that id is put.
     */
    public synchronized void addAlias(String aliasPath, String id) {
        myAliasToIdMap.put(aliasPath, id);
    }

    /**
     * LandscapeAccess turns the id or path into a path, and the lookup then goes by path.
     */
    public synchronized LandscapeInfo getInfoForString(String idOrPath) {
        String path = LandscapeAccess.geti().getPath(idOrPath);
        return getInfoForPath(path);
    }

    public synchronized LandscapeInfo getInfoForPath(String path) {
        String id = (String)myPathToIdMap.get(path);
        if (id == null) return null;
        return (LandscapeInfo)myIdToInfoMap.get(id);
    }

    public synchronized LandscapeInfo getInfoForAlias(String alias) {
        String id = (String)myAliasToIdMap.get(alias);
        if (id == null) return null;
        return (LandscapeInfo)myIdToInfoMap.get(id);
    }

    synchronized public static LandscapeInfoCollection geti() {
        if (ourInstance == null) {
            ourInstance = new LandscapeInfoCollection();
        }
        return ourInstance;
    }
}
