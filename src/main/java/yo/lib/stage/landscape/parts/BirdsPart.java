/*
 * Shows birds over the sky horizon by day, with their number chosen at random and reduced or
 * removed by weather. Attaching or a light change recomputes the count and creates or disposes the
 * BirdHost to match. Detaching always disposes it. The host is placed at the land's horizon,
 * scaled by the part's distance and tinted with the stage color transform for that distance.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.D;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Texture;

import yo.lib.effects.birds.BirdHost;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.LandPart;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class BirdsPart extends LandscapePart {

	private BirdHost myHost;

	public String birdType = "crow";
	
	private int myBirdsMaxCount = 0;
	private float myVectorHeight = 0f;
	
	private float myDistance;

	public BirdsPart() {
		this(2000, "birds", null);
	}

	/**
	 * The distance also sets bird size: birdsScale = 0.2 * 4/3 * 1000 / distance, about 0.133 at
	 * the default 2000.
	 */
	public BirdsPart(float distance, String name, String dependencyId) {
		super(name, dependencyId);
		myDistance = distance;
		setParallaxDistance(distance);
	}

	protected void doAttach() {
		update();
	}

	protected void doDetach() {
		updateHostLife(false);
	}

	protected void doPlay(boolean value) {
		if(myHost != null) {
			myHost.setPlay(isPlay());			
		}
	}
	
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) update();
	}
	
	private void update() {
		boolean isDay = !stageModel.light.isDarkForHuman();
		myBirdsMaxCount = 0;
		if(isDay) {
			myBirdsMaxCount = computeBirdsMaxCount();
		}
		if(D.debug) {
		}
		// isDay is already implied by a non-zero count, because the count is zeroed at night.
		boolean isLive = myBirdsMaxCount != 0 && isDay;
		updateHostLife(isLive);
		if(isLive && myHost != null) {
			updateCt();
			myHost.setBirdsMaxNumber(myBirdsMaxCount);
		}
	}
	
	private void updateCt() {
		// Tints the host for this part's distance. It runs on creation and on each live update, so
		// the tint follows the light.
		stageModel.findColorTransform(myHost.ctv, myDistance);
		myHost.ctvUpdated();		
	}

	private void updateHostLife(boolean needIt) {
	
		// Parsed as (myHost != null) == needIt, so nothing happens when the host's existence
		// already matches the need.
		if (myHost != null ==needIt) return;
		if (!needIt) {
			if(myHost != null) {
				myHost.dispose();
				myHost = null;				
			}
			return;
		}
		addHost();
	}

	private void addHost() {
		float scale = 1 * 4/3f;

		DisplayObjectContainer parent = getContentDob();
		if (parent == null) D.severe("BirdsPart.addHost(), parent is missing");

		LandPart land = getLandscape().getLand();
		float horizonLevel = land.getSkyHorizonLevel(); 
		float w = land.getWidth();
		// The host fills a band h high that ends at the sky horizon, as wide as the land. h is the
		// height from setVectorHeight times 4/3.
		float h = myVectorHeight * scale;

		Texture[] textures = myLandscape.getStageModel().getCoreTextures().landscapeShareAtlasTask.getAtlas()
				.createTextures("simple_bird");
		
		myHost = new BirdHost(textures, getSoundManager());
		myHost.setBirdType(birdType);
		
		myHost.birdsMinSpeed = 20 * scale;
		myHost.birdsMaxSpeed = 20 * scale;
		myHost.setBirdsMaxNumber(myBirdsMaxCount);
		myHost.birdsScale = 0.20f * scale * 1000 / myDistance;
		
		myHost.setX(0);
		myHost.setY(horizonLevel - h);
		myHost.init(w, h, 10);
							
		parent.addChild(myHost);
		myHost.setPlay(isPlay());

		updateCt();
	}
	
	private int computeBirdsMaxCount() {
		
		// Base count is 2 to 5, the floor of 2 plus [0,4). It becomes 12 with 2% chance, and this
		// count is used as is without weather data.
		int max = (int)Math.floor((2 + 4 * Math.random()));
		if (Math.random() < 0.02) {
			max = 12;
		}
		
		Weather weather = stageModel.momentModel.weather;
		if(!weather.have) return max;

		float t = weather.temperature.getValue();
		
		// Below -10 or above 30 degrees there are no birds. An unknown (NaN) temperature does not
		// suppress them.
		if(!Float.isNaN(t) && (t < -10 || t > 30)) {
			return 0;
		}
		
		float speed = weather.wind.speed.getValue();
		
		// Wind above 15 removes the birds, and wind above 10 sets the count to 5.
		if(speed > 10) {
			if(speed > 15) {
				return 0;
			}
			max = 5;
		}
		
		// Any reported precipitation ends with zero birds.
		if(weather.sky.precipitation.have()) {
			if(weather.sky.precipitation.intensity == "light") {
				max = Math.min(max, 5);
			}
			return 0;
		}
		
		return max;
	}

	/**
	 * "amelie" (the device was shaken in fair weather) sends a flock over the landscape, while the
	 * birds are about.
	 */
	@Override
	protected boolean doSpecialEvent(String name) {
		// Returns true only when a host exists and takes the extra 12 birds.
		if (!"amelie".equals(name) || myHost == null) return false;
		myHost.addBirds(12);
		return true;
	}

	public boolean processKey() {
		return false;
	}

	public void setVectorHeight(float value) {
		myVectorHeight = value;
	}
	
}
