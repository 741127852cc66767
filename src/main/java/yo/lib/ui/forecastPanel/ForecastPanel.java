/*
 * Builds and drives the row of day tiles. While on stage it listens to the location, the unit
 * system and its own moment: location changes rebuild the tiles through updateTiles on the panel's
 * thread, and moment changes move the highlight through updateSelection. doLayout sizes the tiles
 * and separators and hands the cell geometry to the SwipeController, which scrolls myRow and
 * reports actions. onPanelMotion records where a press landed and onSwipeAction turns that x into
 * a tile index using the step from the last layout, so taps resolve only after a layout has run.
 */
package yo.lib.ui.forecastPanel;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.color.CtvUtil;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.display.DisplayUtil;
import rs.lib.display.Scale9Image;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.time.DateRange;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.texture.Scale9Textures;
import rs.lib.ui.SwipeController;
import rs.lib.unit.UnitManager;

import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;

/**
 * A swipeable row of day tiles, from today to the last day whose afternoon the location's forecast
 * reaches, with as many tiles on screen as minCellWidth lets in. The panel owns a moment: a tap on
 * a tile moves it to that day (today is live) and applies it; a tile past the limited day count
 * can't be chosen. The moment's day is highlighted and, with auto swipe, scrolled into view.
 */
public class ForecastPanel extends RsControl {
	/**
	 * 15 h: a day gets a tile only if the forecast reaches past 15:00 local time on it.
	 */
	private static final long AFTERNOON_MS = 15 * 60 * 60 * 1000L;

	public float minCellWidth = 150;
	public int background = 0x7d7d7d;
	public float backgroundAlpha = 0.55f;

	private Location myLocation;
	private Moment myMoment = new Moment();
	/**
	 * -1 means no limit; the value is also handed to tiles that updateTiles creates later.
	 */
	private int myLimitedDayCount = -1;
	private boolean myIsAutoSwipeToSelection = false;
	private boolean myIsRoundTop = false;
	private DisplayObjectContainer myBackground;
	private RsControl myRow;
	private RsSkinnedContainer myTileContainer;
	private ArrayList<DayTile> myTiles = new ArrayList<DayTile>();
	private ArrayList<DayTileSeparator> mySeparators = new ArrayList<DayTileSeparator>();
	private SwipeController mySwipeController;
	/**
	 * Set by doLayout and read by updateSelection (the page size) and onSwipeAction (the step).
	 */
	private int myPageCellCount = 1;
	private float myStep = 0;
	/**
	 * In myRow's coordinates, so the row's scroll offset is already included.
	 */
	private float myDownX;
	/**
	 * Lets a queued updateTiles that runs after dispose do nothing.
	 */
	private boolean myIsDisposed = false;

	private EventListener onLocationChange = new EventListener() {
		public void onEvent(Event e) {
			// Weather changes come on the thread that loaded it.
			getThreadController().queueEvent(new Runnable() {
				public void run() {
					updateTiles();
				}
			});
		}
	};

	private EventListener onUnitSystemChange = new EventListener() {
		public void onEvent(Event e) {
			// Queued on the panel's thread like location changes; each tile then formats its
			// temperature again.
			getThreadController().queueEvent(new Runnable() {
				public void run() {
					for (DayTile tile : myTiles) {
						tile.update();
					}
				}
			});
		}
	};

	private EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			updateSelection();
		}
	};

	private EventListener onPanelMotion = new EventListener() {
		public void onEvent(Event e) {
			RsMotionEvent me = (RsMotionEvent)e;
			// Only the press position is recorded here; onSwipeAction reads it later.
			if (me.isDown()) myDownX = DisplayUtil.globalToLocal(myRow, new Point(me.getX(), me.getY())).x;
		}
	};

	private EventListener onSwipeAction = new EventListener() {
		public void onEvent(Event e) {
			// For example, with a step of 160 a press at x = 345 gives floor(345/160) = 2, the
			// third tile. A zero step, before any layout, gives -1, which the next line rejects.
			int i = myStep == 0 ? -1 : (int)Math.floor(myDownX / myStep);
			// Presses outside the tiles and presses on limited days leave the moment unchanged.
			if (i < 0 || i >= myTiles.size() || myTiles.get(i).isLimited()) return;
			myMoment.setLocalDay(myTiles.get(i).getDate());
			myMoment.apply();
		}
	};

	private EventListener onSwipeScrollX = new EventListener() {
		public void onEvent(Event e) {
			// The row follows the controller's scroll; the container's clip rect hides whatever
			// moves outside the panel.
			myRow.setX(mySwipeController.getScrollX());
		}
	};

	public ForecastPanel(Location location) {
		myLocation = location;
		myRow = new RsControl();
		// The row sits inside a skinned container, whose clip rect doLayout sets.
		myTileContainer = new RsSkinnedContainer(myRow);
		addChild(myTileContainer);
		onMotion.add(onPanelMotion);
		mySwipeController = new SwipeController();
		mySwipeController.onAction.add(onSwipeAction);
		mySwipeController.onScrollX.add(onSwipeScrollX);
		// The controller listens to touches on the whole panel, while onPanelMotion separately
		// records the press position.
		mySwipeController.startTouchListening(this);
		setInteractive(true);
	}

	@Override
	public void dispose() {
		myIsDisposed = true;
		mySwipeController.dispose();
		myLocation.onChange.remove(onLocationChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
		myMoment.onChange.remove(onMomentChange);
		// Tiles are disposed only here, not on stage removal, so they survive leaving and
		// re-entering the stage.
		for (DayTile tile : myTiles) {
			tile.dispose();
		}
		myTiles.clear();
		super.dispose();
	}

	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		// Listeners are attached only while on stage, and updateTiles runs at once to pick up
		// changes that came while the panel was off stage.
		myLocation.onChange.add(onLocationChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		myMoment.onChange.add(onMomentChange);
		updateTiles();
	}

	@Override
	protected void doStageRemoved() {
		myLocation.onChange.remove(onLocationChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
		myMoment.onChange.remove(onMomentChange);
		super.doStageRemoved();
	}

	public Moment getMoment() {
		return myMoment;
	}

	public RsSkinnedContainer getTileContainer() {
		return myTileContainer;
	}

	public void setAutoSwipeToSelection(boolean value) {
		myIsAutoSwipeToSelection = value;
	}

	/**
	 * -1: no limit.
	 */
	public void setLimitedDayCount(int n) {
		myLimitedDayCount = n;
		// Existing tiles get the new count now; later tiles read myLimitedDayCount when they are
		// created.
		for (DayTile tile : myTiles) {
			tile.setLimitedDayCount(n);
		}
	}

	public void setRoundTop(boolean value) {
		if (myIsRoundTop == value) return;
		myIsRoundTop = value;
		// The old background is dropped, and doLayout rebuilds it in the new shape.
		if (myBackground != null) removeChild(myBackground);
		myBackground = null;
		invalidate();
	}

	/**
	 * A tile for each day from today to the last day whose afternoon the forecast reaches; today
	 * alone without a forecast.
	 */
	@SuppressWarnings("deprecation")
	private void updateTiles() {
		// Off stage nothing is built; doStageAdded calls this again.
		if (myIsDisposed || stage == null) return;
		LocationInfo info = myLocation.getInfo();
		// Without location info, zone 0 is used.
		float zone = info == null ? 0 : info.getTimeZone();
		Date today = TimeUtil.createLocalTime(zone);
		TimeUtil.floorToDate(today);
		int count = 1;
		DateRange range = myLocation.weather.forecast.getTimeRangeGmt();
		if (range != null) {
			// Shifting the end back by 15 h and 1 ms tests the afternoon. A forecast ending at
			// 18:00 local on today+2 becomes 03:00 on today+2, so that day gets a tile; one ending
			// exactly at 15:00 becomes 23:59:59.999 on today+1, so it doesn't. Math.max keeps at
			// least today.
			Date lastDay = TimeUtil.toLocalTime(TimeUtil.clone(range.end), zone);
			lastDay.setTime(lastDay.getTime() - AFTERNOON_MS - 1);
			count = (int)Math.max(1, TimeUtil.getDayDelta(lastDay, today) + 1);
		}
		while (myTiles.size() < count) {
			// A separator comes before every tile but the first, so there is always one separator
			// fewer than tiles.
			if (myTiles.size() != 0) {
				DayTileSeparator separator = new DayTileSeparator();
				mySeparators.add(separator);
				myRow.addChild(separator);
			}
			DayTile tile = new DayTile(myLocation);
			tile.setLimitedDayCount(myLimitedDayCount);
			myTiles.add(tile);
			myRow.addChild(tile);
		}
		while (myTiles.size() > count) {
			// The last tile and the last separator go together; count is at least 1, so a
			// separator exists for every tile removed.
			DayTile tile = myTiles.remove(myTiles.size() - 1);
			myRow.removeChild(tile);
			tile.dispose();
			myRow.removeChild(mySeparators.remove(mySeparators.size() - 1));
		}
		for (int i = 0; i < count; i++) {
			Date day = TimeUtil.clone(today);
			// Date.setDate rolls over month ends, so the 31st plus one gives the 1st of the next
			// month.
			day.setDate(day.getDate() + i);
			myTiles.get(i).setDate(day);
		}
		// The tiles' dates may have shifted, so the highlight is computed again.
		updateSelection();
		invalidate();
	}

	private void updateSelection() {
		// Days from today to the moment's day: 0 is the first tile, and a negative value or one
		// past the last tile highlights nothing.
		int index = (int)TimeUtil.getDayDelta(myMoment.requestLocalTime(), myMoment.requestTodayDate());
		for (int i = 0; i < myTiles.size(); i++) {
			myTiles.get(i).setSelected(i == index);
		}
		if (!myIsAutoSwipeToSelection || index < 0 || index >= myTiles.size()) return;
		// Scrolls only as far as needed. With 3 cells per page and the first visible cell at 2,
		// index 1 scrolls to 1, and index 6 scrolls to 4 so that tile 6 is the last one visible.
		int first = mySwipeController.getSelectedIndex();
		if (index < first) {
			mySwipeController.setSelectedIndex(index);
		} else if (index >= first + myPageCellCount) {
			mySwipeController.setSelectedIndex(index - myPageCellCount + 1);
		}
	}

	@Override
	protected void doLayout() {
		float w = getWidth();
		float h = getHeight();
		if (myBackground == null) {
			myBackground = createBackground();
			addChildAt(myBackground, 0);
		}
		DisplayUtil.hackSetSize(myBackground, w, h);
		myTileContainer.setSize(w, h);
		myTileContainer.setClipRect(new Rectangle(0, 0, w, h));
		// All separators share one width, read from the first; with a single tile there is no
		// separator.
		float separatorWidth = mySeparators.size() == 0 ? 0 : mySeparators.get(0).getWidth();
		// n cells need n-1 separators, hence the extra separator width on top. With w = 620, a
		// separator width of 2 and a minimum of 150: (622)/(152) gives 4 cells, each
		// floor((620-6)/4) = 153 wide, with a step of 155.
		myPageCellCount = Math.max(1, (int)((w + separatorWidth) / (minCellWidth + separatorWidth)));
		float cellWidth = (float)Math.floor((w - (myPageCellCount - 1) * separatorWidth) / myPageCellCount);
		myStep = cellWidth + separatorWidth;
		for (int i = 0; i < myTiles.size(); i++) {
			DayTile tile = myTiles.get(i);
			tile.setSize(cellWidth, h);
			tile.setX(i * myStep);
			if (i != 0) {
				DayTileSeparator separator = mySeparators.get(i - 1);
				separator.setHeight(h);
				// Each separator fills the gap just before tile i.
				separator.setX(i * myStep - separatorWidth);
			}
		}
		mySwipeController.setCellWidth(cellWidth);
		mySwipeController.setSeparatorWidth(separatorWidth);
		mySwipeController.setPageCellCount(myPageCellCount);
		mySwipeController.setCellCount(myTiles.size());
	}

	/**
	 * A rectangle in the background colour, or with a round top the UI atlas's "round-tab" tinted
	 * with it.
	 */
	private DisplayObjectContainer createBackground() {
		if (!myIsRoundTop) {
			Quad quad = new Quad();
			quad.setColor(CtvUtil.buildCover(background, backgroundAlpha));
			return quad;
		}
		Scale9Image image = new Scale9Image(new Scale9Textures(YoLibrary.getThreadInstance().uiAtlas.createTexture("round-tab"), new Rectangle(5, 5, 20, 6)));
		// Each slice sprite gets the background colour made opaque; the alpha is then set once on
		// the whole image.
		for (Object child : image.children) {
			((Sprite)child).setColor(0xff000000 | background);
		}
		image.setAlpha(backgroundAlpha);
		return image;
	}
}
