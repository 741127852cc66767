/*
 * Holds one list entry: id, display name, population and source JSON node. It is Parcelable so the
 * activity can keep its lists through a state save. Only the id and name pass through the parcel,
 * so a restored holder has population 0 and a null node.
 */
package yo.lib.ui.locationChooser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LocationHolder implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public LocationHolder createFromParcel(Parcel source) {
			return new LocationHolder(source);
		}

		public LocationHolder[] newArray(int size) {
			return new LocationHolder[size];
		}	    
	};
	
	private String myId;
	private String myName;
	private int myPopulation;
	private JSONObject myNode;
	
	public LocationHolder(String id, String name, int population, JSONObject node) {
		myId = id;
		myName = name;
		myPopulation = population;
		myNode = node;
	}
	
	public LocationHolder(Parcel source) {
		readFromParcel(source);
	}
	
	public String getName() {
		return myName;
	}
	
	public String getId() {
		return myId;
	}
	
	public int getPopulation() {
		return myPopulation;
	}
	
	public JSONObject getNode() {
		return myNode;
	}
	
	@Override
	public String toString() {
		return myName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in readFromParcel.
		dest.writeString(myId);
		dest.writeString(myName);
	}

	public void readFromParcel(Parcel source) {
		myId = source.readString();
		myName = source.readString();
	}
	
}
