// Start: the launcher of the README, the host's part of a device and no more. Run as
//   mvn -q test -Dtest=Start -Dstart=<component> [-Dstart.seconds=5] [-Dstart.qualifiers=w360dp-h640dp-mdpi]
// it starts the server stand-in, launches the component the way Android would (an activity through
// Robolectric.buildActivity(...).setup(), a widget provider through ShadowAppWidgetManager.createWidget
// and, as a launcher does, its configuration screen with the default choice confirmed, the wallpaper
// service through its engine: see startWallpaper), pumps the main looper while the GL stand-in draws,
// then prints the Android views with their texts and the GL display tree (class, name, position, size,
// visible texts), and saves a PNG of the Android views under target/start/.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import gl.GLSurfaceStandIn;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;
import server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private int myWidgetId;
	private int myWidgetWidth;
	private int myWidgetHeight;

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in: " + WeatherServer.start());
		String qualifiers = System.getProperty("start.qualifiers");
		Context context = RuntimeEnvironment.getApplication();
		if (qualifiers != null) {
			RuntimeEnvironment.setQualifiers(qualifiers);
			// as the device would have been from the application's start
			DeviceProfile.init(context);
		}
		// granted at install on a device
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Class<?> component = Class.forName(System.getProperty("start", "yo.app.App"));
		View root;
		if (Activity.class.isAssignableFrom(component)) {
			Activity activity = Robolectric.buildActivity(component.asSubclass(Activity.class)).setup().get();
			root = activity.getWindow().getDecorView();
		} else if (AppWidgetProvider.class.isAssignableFrom(component)) {
			root = startWidget(context, component.asSubclass(AppWidgetProvider.class));
		} else if (WallpaperService.class.isAssignableFrom(component)) {
			root = startWallpaper(component.asSubclass(WallpaperService.class));
		} else {
			throw new IllegalArgumentException("not an activity, a widget provider or a wallpaper: " + component.getName());
		}

		long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 5);
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			runStartedServices();
			Thread.sleep(10);
		}
		if (myWidgetId != 0) root = layOutWidget(context);

		System.out.println("== Android views of " + component.getName());
		List<GLSurfaceView> glViews = new ArrayList<GLSurfaceView>();
		printView(root, "", glViews);
		for (GLSurfaceView glView : glViews) {
			final GLSurfaceStandIn gl = GLSurfaceStandIn.of(glView);
			if (!(gl.getRenderer() instanceof PixiRenderer)) continue;
			final PixiRenderer renderer = (PixiRenderer) gl.getRenderer();
			System.out.println("== GL display tree, " + gl.getFrameCount() + " frames drawn");
			System.out.print(gl.call(() -> printDisplayObject(renderer.stage, ""), 5000));
		}
		File png = savePng(root, component.getSimpleName());
		System.out.println("== PNG of the Android views: " + png.getPath());
		GLSurfaceStandIn.stopAll();
	}

	/**
	 * The widget made with the provider's own layout, then, as a launcher does, configured on the
	 * provider's configuration screen with its default choice confirmed, and kept if that answers
	 * RESULT_OK; then updated by the provider and the services it starts.
	 */
	private View startWidget(Context context, Class<? extends AppWidgetProvider> provider) throws Exception {
		int info = context.getPackageManager().getReceiverInfo(new ComponentName(context, provider), PackageManager.GET_META_DATA)
			.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser parser = context.getResources().getXml(info);
		while (parser.getEventType() != XmlResourceParser.START_TAG) parser.next();
		int layout = parser.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		myWidgetWidth = dimension(context, parser.getAttributeValue(ANDROID, "minWidth"));
		myWidgetHeight = dimension(context, parser.getAttributeValue(ANDROID, "minHeight"));
		myWidgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout);
		String configure = parser.getAttributeValue(ANDROID, "configure");
		if (configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myWidgetId);
			Activity screen = Robolectric.buildActivity(Class.forName(configure).asSubclass(Activity.class), intent).setup().get();
			confirmButton(screen.getWindow().getDecorView()).performClick();
			if (shadowOf(screen).getResultCode() != Activity.RESULT_OK) throw new IllegalStateException(configure + " did not answer RESULT_OK: no widget");
		}
		return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(myWidgetId);
	}

	/**
	 * The screen's button that confirms its choice (radios and check boxes are buttons too)
	 */
	private static View confirmButton(View view) {
		if (view instanceof Button && !(view instanceof CompoundButton)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View button = confirmButton(((ViewGroup) view).getChildAt(i));
			if (button != null) return button;
		}
		return null;
	}

	private static int dimension(Context context, String value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value.replace("dip", "").replace("dp", "")),
			context.getResources().getDisplayMetrics());
	}

	/**
	 * The widget's view as it is now, at its smallest size
	 */
	private View layOutWidget(Context context) {
		View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(myWidgetId);
		view.measure(View.MeasureSpec.makeMeasureSpec(myWidgetWidth, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(myWidgetHeight, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, myWidgetWidth, myWidgetHeight);
		return view;
	}

	/**
	 * The live wallpaper as the system binds it: the service, its engine on the engine's surface
	 * holder, made visible. The view returned is the engine's GL view (drawn by the GL stand-in), at
	 * the display's size.
	 */
	private static View startWallpaper(Class<? extends WallpaperService> service) {
		WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		View view = ((yo.wallpaper.Wallpaper.Engine) engine).getView().glView;
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		return view;
	}

	/**
	 * Services started meanwhile, as Android would run them.
	 */
	private static void runStartedServices() throws Exception {
		Intent intent;
		int startId = 1;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(c, intent).create().startCommand(0, startId++);
		}
	}

	private static void printView(View view, String indent, List<GLSurfaceView> glViews) {
		String id = view.getId() != View.NO_ID ? idName(view) : "";
		String line = indent + view.getClass().getSimpleName() + id + " " + (int) view.getX() + "," + (int) view.getY()
			+ " " + view.getWidth() + "x" + view.getHeight();
		if (view.getVisibility() != View.VISIBLE) {
			System.out.println(line + (view.getVisibility() == View.GONE ? " gone" : " invisible"));
			return;
		}
		if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
		System.out.println(line);
		if (view instanceof GLSurfaceView) glViews.add((GLSurfaceView) view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printView(group.getChildAt(i), indent + "  ", glViews);
		}
	}

	private static String idName(View view) {
		try {
			return " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * Visible objects only; texts are those of BitmapText.getText(), whose glyphs are left out. A
	 * run of like unnamed leaves is one line.
	 */
	private static String printDisplayObject(DisplayObject d, String indent) {
		return printDisplayObject(d, indent, 1);
	}

	private static boolean isPlainLeaf(DisplayObject d) {
		return d.name == null && !(d instanceof BitmapText)
			&& (!(d instanceof DisplayObjectContainer) || ((DisplayObjectContainer) d).children.isEmpty());
	}

	private static String printDisplayObject(DisplayObject d, String indent, int count) {
		if (!d.isVisible()) return "";
		String s = indent + d.getClass().getSimpleName() + (d.name != null ? " \"" + d.name + "\"" : "")
			+ " " + (int) d.getX() + "," + (int) d.getY();
		float w = Float.NaN, h = Float.NaN;
		if (d instanceof RsControl) {
			w = ((RsControl) d).getWidth();
			h = ((RsControl) d).getHeight();
		} else if (d instanceof Sprite) {
			w = ((Sprite) d).getWidth();
			h = ((Sprite) d).getHeight();
		} else if (d instanceof Quad) {
			w = ((Quad) d).getWidth();
			h = ((Quad) d).getHeight();
		}
		if (!Float.isNaN(w)) s += " " + (int) w + "x" + (int) h;
		if (d.getScaleX() != 1 || d.getScaleY() != 1) s += " scale " + d.getScaleX() + "," + d.getScaleY();
		if (d instanceof BitmapText) return s + " \"" + ((BitmapText) d).getText() + "\"\n";
		if (count > 1) s += " and " + (count - 1) + " more";
		s += "\n";
		if (!(d instanceof DisplayObjectContainer)) return s;
		List<?> children = ((DisplayObjectContainer) d).children;
		for (int i = 0; i < children.size(); i++) {
			DisplayObject child = (DisplayObject) children.get(i);
			int n = 1;
			while (isPlainLeaf(child) && i + n < children.size() && isPlainLeaf((DisplayObject) children.get(i + n))
				&& children.get(i + n).getClass() == child.getClass()) n++;
			s += printDisplayObject(child, indent + "  ", n);
			i += n - 1;
		}
		return s;
	}

	private static File savePng(View root, String name) throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
