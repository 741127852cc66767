package yo.app;

import rs.lib.util.RsUtil;

import yo.app.model.AppModel;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;

/**
 * Handles a shake on behalf of the shake listener.
 */
class AppController$12$1 implements Runnable
{

	final AppController$12 shakeListener;

	AppController$12$1(AppController$12 listener)
	{
		this.shakeListener = listener;
	}

	public void run()
	{
		// Nothing happens unless the fun option is enabled.
		if(!OptionsGeneral.isFunEnabled())
			return;
		AppModel appmodel = shakeListener.this$0.myApp.getModel();
		YoStage yostage = shakeListener.this$0.myApp.getView().screen.yostage;
		MomentModel momentmodel = appmodel.getMomentModel();
		Weather weather = momentmodel.weather;
		Landscape landscape = yostage.getLandscape();
		boolean isSunBelowHorizon;
		if(momentmodel.astro.sunMoonState.sunPosition.elevation < 0.0F)
			isSunBelowHorizon = true;
		else
			isSunBelowHorizon = false;
		String clouds = weather.sky.clouds.getValue();
		boolean isFitSky;
		if(RsUtil.equal(clouds, "fair") || RsUtil.equal(clouds, "partlyCloudy") || RsUtil.equal(clouds, "mostlyCloudy"))
			isFitSky = true;
		else
			isFitSky = false;
		// The special event fires only for the three cloud values listed; any other sky skips it.
		if(isFitSky)
			landscape.specialEvent("amelie");
	}
}
