/*
 * Keeps one running WidgetController per widget id and creates them in two ways:
 * onWidgetConfigFinish after the configuration screen, and onWidgetCreated when an update arrives
 * for a widget with no controller yet. Both refuse an id that already has a controller, look up
 * the WidgetInfo in the shared WidgetInfos, pick the controller class by provider id, register the
 * controller in idToWidgetController and start it. WidgetProvider reads this map and removes
 * entries from it.
 */
package yo.widget;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;

import yo.host.Host;
import yo.host.model.options.Options;
import yo.widget.forecast.ForecastWidgetController;
import yo.widget.small.MiniWidgetController;
import yo.widget.small.NanoWidgetController;

public class WidgetHost {

   private EventListener onPreloadFinish = new EventListener() {
      @Override
      public void onEvent(Event e) {
      }
   };

   /**
    * Widget id to running controller; WidgetProvider removes an entry when its widget is deleted.
    */
   public SparseArray<WidgetController> idToWidgetController = new SparseArray<WidgetController>();

   public void onWidgetConfigFinish(Context context, int providerId, int widgetId, Intent resultValue) {
      String locationId = resultValue.getStringExtra("selectedId");
      WidgetController widgetController = idToWidgetController.get(widgetId);
      if(widgetController!=null) {
         D.severe("WidgetHost.onWidgetConfigFinish(), widgetController is not null, widgetId="+widgetId + ", skipped");
         return;
      }

      WidgetInfos infos = Host.geti().getModel().getWidgetInfos();
      // An info already stored for this id is reused as it is, so the chosen location applies only
      // to a new info; the background flag below is set in both cases.
      WidgetInfo info = infos.get(widgetId);
      if(info==null) {
         info = new WidgetInfo(widgetId, providerId, locationId);
         infos.add(info);
      }

      // A result without the extra, as from a forecast widget, yields false.
      info.showBackground = resultValue.getBooleanExtra("showBackground", false);
      Options.geti().invalidate();

      widgetController = createWidgetControllerForProviderId(context, providerId, info);
      idToWidgetController.put(widgetId, widgetController);

      widgetController.start();
   }

   private boolean myIsWaitingForPreloadTask = false;
   private ArrayList myPendingIds;

   public void onWidgetCreated(Context context, int providerId, int widgetId) {
      Task preloadTask = Host.geti().getPreloadTask();
      if(providerId==-1){
         D.severe("WidgetHost.onWidgetCreated(), providerId is -1, skipped");
         return;
      }

      // While the preload task is still running, the listener is attached only once and each id
      // that arrives is collected in myPendingIds.
      if(!preloadTask.isFinished()) {
         if(!myIsWaitingForPreloadTask) {
            myIsWaitingForPreloadTask = true;
            preloadTask.onFinishSignal.add(onPreloadFinish);
            myPendingIds = new ArrayList();
         }
         myPendingIds.add(widgetId);
      }

      WidgetController widgetController = idToWidgetController.get(widgetId);
      if(widgetController!=null) {
         D.severe("WidgetHost.onWidgetCreated(), widgetController already exists, widgetId="+widgetId + ", skipped");
         return;
      }

      WidgetInfos infos = Host.geti().getModel().getWidgetInfos();
      WidgetInfo info = infos.get(widgetId);
      // Without a stored info, that is for a widget never finished through configuration, no
      // controller is made.
      if(info != null) {
         widgetController = createWidgetControllerForProviderId(context, providerId, info);
         idToWidgetController.put(widgetId, widgetController);
         widgetController.start();
      }
   }

   private WidgetController createWidgetControllerForProviderId(Context context, int providerId, WidgetInfo info) {
      // MINI, NANO and FORECAST map to their controllers; any other id throws.
      switch(providerId) {

         case WidgetProvider.MINI: {
            return new MiniWidgetController(context, info);
         }

         case WidgetProvider.NANO: {
            return new NanoWidgetController(context, info);
         }

         case WidgetProvider.FORECAST: {
            return new ForecastWidgetController(context, info);
         }
      }
      throw new RuntimeException("Unexpected widget provider id: " + providerId);

   }
}
