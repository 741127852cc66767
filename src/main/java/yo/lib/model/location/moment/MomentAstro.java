package yo.lib.model.location.moment;

import rs.lib.astro.SunMoonState;
import rs.lib.astro.SunMoonStateComputer;

import yo.lib.model.location.LocationInfo;

/**
 * Sun and moon in the sky of the model's location at its moment. The positions stay null while
 * the location has no info.
 */
public class MomentAstro {
	public SunMoonState sunMoonState = new SunMoonState();
	private MomentModel myHost;

	public MomentAstro(MomentModel host) {
		myHost = host;
		update();
	}

	/**
	 * Recomputes for the moment's GMT time and the location's earth position, into the same
	 * SunMoonState.
	 */
	void update() {
		LocationInfo info = myHost.location.getInfo();
		if (info == null) return;
		SunMoonStateComputer computer = SunMoonStateComputer.geti();
		computer.setGmt(myHost.moment.requestGmt());
		SunMoonState state = computer.update(info.getEarthPosition());
		sunMoonState.sunPosition = state.sunPosition;
		sunMoonState.moonPosition = state.moonPosition;
		sunMoonState.moonPhase = state.moonPhase;
		sunMoonState.moonAngle = state.moonAngle;
	}

	@Override
	public String toString() {
		return sunMoonState.toString();
	}
}
