package yo.lib.model.location;

/**
 * Flags telling onChange listeners which parts of FavoriteLocations changed; toString prints one
 * flag per line.
 */
public class FavoriteLocationsDelta {
	public boolean all = false;
	public boolean selection = false;
	public boolean lastGeoLocation = false;
	public boolean home = false;
	
	public String toString() {
		return "all=" + all + "\nselection=" + selection + "\nlastGeoLocation="+ lastGeoLocation + "\nhome=" + home;
	}

}
