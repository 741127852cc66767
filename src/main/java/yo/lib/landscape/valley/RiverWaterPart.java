/*
 * Configures the river's waves by filling the doInitWater and wave-update hooks of
 * ClassicWaterPart. Setup scales the water bounds and the wave-sheet geometry by the DPI scale and
 * takes the wave texture from the stage's core textures. When moon waves are enabled, it also
 * builds a narrower moon wave sheet from the main one. The update hooks set wave density and
 * amplitude, and main-wave density drops to zero at no-wave temperatures.
 */
package yo.lib.landscape.valley;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.util.MathUtil;

import yo.lib.effects.water.WaveSheet;
import yo.lib.effects.water.WindToWaterColorInterpolatorForRiver;
import yo.lib.stage.landscape.parts.ClassicWaterPart;

public class RiverWaterPart extends ClassicWaterPart {

    private static final float WAVES_BACK_Z = 420;
    private static final float WAVES_FRONT_Z = 100;

    private static final float WAVES_FRONT_WIDTH = 400;
    private static final Rectangle BOUNDS = new Rectangle(0, -2, 415, 65);

    private static final float DISTANCE_FRONT = 1000;
    private static final float DISTANCE_BACK = 2000;

    private FloatInterpolator myWindToDensityInterpolator;

    public RiverWaterPart() {
        super("river/waterPart_mc", null);

        myWindToDensityInterpolator = new FloatInterpolator(new InterpolatorPoint[] {
                new InterpolatorPoint( 0, 0.002f ), new InterpolatorPoint( 8, 0.008f ), new InterpolatorPoint( 15, 0.001f )
        });

        this.setWindToWaterColorInterpolator(new WindToWaterColorInterpolatorForRiver());

    }

    protected void doAttach() {
        super.doAttach();

    }

    protected void doDetach() {
        super.doDetach();
    }

    protected void doInitWater() {
        float dpi = getDpiScale();
        // Bounds are scaled by DPI: at scale 2 the base rectangle (0, -2, 415, 65) becomes (0, -4,
        // 830, 130).
        Rectangle bounds = new Rectangle(BOUNDS.x * dpi, BOUNDS.y * dpi, BOUNDS.width * dpi, BOUNDS.height * dpi);
        myWater.setBounds(bounds);
        setDistanceRange(DISTANCE_FRONT, DISTANCE_BACK);

        WaveSheet waveSheet;
        BaseTexture texture;

        texture = myLandscape.getStageModel().getCoreTextures().waveTextureTask.getTexture();

        waveSheet = new WaveSheet(texture);
        myWater.setWaveSheet(waveSheet);
        float waveSize = 1.5f * dpi;
        waveSheet.setWaveIdentityScale(waveSize);
        waveSheet.periodMs = 800;
        waveSheet.waveShiftXDiameter = 120;
        waveSheet.setFocalLength(120);

        waveSheet.setEyeY(140 * dpi);
        waveSheet.setX(230 * dpi);
        // The front screen width is 400 × 0.375 = 150 units, multiplied by the DPI scale.
        waveSheet.setFrontScreenWidth(WAVES_FRONT_WIDTH * 0.375f * dpi);
        // Waves span depths from 100 at the front to 420 at the back, seen through a focal length
        // of 120.
        waveSheet.setFrontZ(WAVES_FRONT_Z);
        waveSheet.setBackZ(WAVES_BACK_Z);

        if (myShowMoonWaves) {
            // The moon sheet is built from the main sheet by createMoonWaveSheetFromSource. It is
            // then narrowed to a 20 × DPI front width and a shift diameter of 20 instead of the
            // main sheet's 120, and it keeps the same back depth of 420.
            WaveSheet moonWaveSheet = createMoonWaveSheetFromSource(waveSheet);
            moonWaveSheet.setFrontScreenWidth(20 * dpi);
            moonWaveSheet.setBackZ(WAVES_BACK_Z);
            moonWaveSheet.waveShiftXDiameter = 20;
            myWater.setMoonWaveSheet(moonWaveSheet);

        }

    }

    protected void doUpdateWaveSheet() {
        float windSpeed = this.stageModel.getWindSpeed2d();
        float windSpeed2 = windSpeed * windSpeed;
        float windDensity = ((Float)(this.myWindToDensityInterpolator.get(Math.abs(windSpeed)))).floatValue();

        // Main waves use a fixed density of 0.0025 and a fixed amplitude of 0.5; the only change
        // is density falling to 0 when isNoWaveTemperature() holds.
        float density = 0.0025f;
        float amplitude = 0.5f;

        density = this.isNoWaveTemperature()? 0 : density;

        WaveSheet waveSheet = this.myWater.getWaveSheet();
		waveSheet.setDensity(density);

        waveSheet.setAmplitude(amplitude);

    }

    protected void doUpdateMoonWaveSheet(WaveSheet moonWaveSheet) {
        float windSpeed = this.stageModel.getWindSpeed2d();
        float windSpeed2 = windSpeed * windSpeed;
        // Moon wave amplitude comes from MathUtil.linearReflection applied to the squared wind
        // speed, with 0 to 400 (20 squared) as the input span and 0.4 to 0.7 as the output span.
        float amplitude = MathUtil.linearReflection(windSpeed2, 0, (float) Math.pow(20, 2), 0.4f, 0.7f);
        float density = MathUtil.linearReflection(windSpeed2, 0, (float) Math.pow(20, 2), 0.01f, 0.02f);
        density = 0.003f;
        moonWaveSheet.setDensity(density);
        moonWaveSheet.setAmplitude(amplitude);
    }
}
