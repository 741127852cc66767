/*
 * Android widget provider, constructed with one of the MINI, NANO or FORECAST ids. It routes
 * system callbacks to the WidgetController that WidgetHost holds for each widget id: updates,
 * broadcasts and option changes go to an existing controller, while deletions dispose it and drop
 * its stored info. For an update with no controller it starts UpdateService, which posts
 * WidgetHost.onWidgetCreated to the main thread so the controller is built there.
 */
package yo.widget;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rs.lib.D;
import rs.lib.RsSystemContext;

import yo.host.Host;
import yo.host.model.options.Options;

public class WidgetProvider extends AppWidgetProvider {

   /**
    * Provider ids shared with WidgetHost and the configuration screen; UpdateService treats -1 as
    * missing.
    */
   public static final int MINI = 1;
   public static final int NANO = 2;
   public static final int FORECAST = 3;

   protected int myProviderId;

   protected WidgetProvider(int id) {
      myProviderId = id;
   }

   public void onEnabled(Context context) {
   }

   public void onDisabled(Context context) {
   }

   public void onDeleted(Context context, int[] appWidgetIds) {
      WidgetInfos infos = Host.geti().getModel().getWidgetInfos();
      WidgetHost widgetHost = Host.geti().getWidgetHost();
      // Only ids with a controller are cleaned up; the others are logged, and their stored info
      // stays in WidgetInfos.
      for (int widgetId : appWidgetIds) {
         WidgetController widgetController = widgetHost.idToWidgetController.get(widgetId);
         if(widgetController != null){
            widgetController.dispose();
            infos.remove(widgetId);
            widgetHost.idToWidgetController.remove(widgetId);
            Options.geti().invalidate();
         } else {
            D.severe("WidgetProvider.onDeleted(), widgetController not found for id="+widgetId +", skipped");
            continue;
         }
      }
   }

   public void onReceive(Context context, Intent intent) {
      // The base class dispatches the standard widget actions to onUpdate, onDeleted and the rest;
      // after that, any broadcast carrying extras is also forwarded to the matching controller. A
      // missing widget id extra reads as 0.
      super.onReceive(context, intent);
      Bundle extras = intent.getExtras();
      if (extras != null) {
         int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
         WidgetController widgetController = Host.geti().getWidgetHost().idToWidgetController.get(widgetId);
         if(widgetController!=null) {
            widgetController.onReceive(intent);
         }
      }
   }

   public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      for (int appWidgetId: appWidgetIds) {
         WidgetController widgetController = Host.geti().getWidgetHost().idToWidgetController.get(appWidgetId);
         if(widgetController!=null) {
            widgetController.onUpdate();
         } else {
            if(D.TRACE_WIDGET)D.p("WidgetProvider.onUpdate(), widgetId="+appWidgetId);
            Intent intent = new Intent(context, WidgetProvider.UpdateService.class);
            intent.putExtra("providerId", myProviderId);
            intent.putExtra("widgetId", appWidgetId);
            context.startService(intent);
         }
      }
   }

   public static class UpdateService extends IntentService {

      public UpdateService() {
         super(UpdateService.class.getName());
      }

      @Override
      protected void onHandleIntent(Intent intent) {
         if(D.TRACE_WIDGET)D.p("WidgetProvider.UpdateService.onHandleIntent()");
         if(intent==null)throw new RuntimeException("WidgetProvider.UpdateService.onHandleIntent(), intent is null");
         int providerId = intent.getIntExtra("providerId", -1);
         if(providerId==-1)throw new RuntimeException("WidgetProvider.UpdateService.onHandleIntent(), providerId is -1");

         int widgetId = intent.getIntExtra("widgetId", -1);
         if(widgetId==-1)throw new RuntimeException("WidgetProvider.UpdateService.onHandleIntent(), widgetId is -1");
         // The widget's Location and models need a thread controller: they are built on the main thread.
         final Context context = getApplicationContext();
         RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            public void run() {
               Host.geti().getWidgetHost().onWidgetCreated(context, providerId, widgetId);
            }
         });
      }
   }

   @TargetApi(16)
   @Override
   public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
      int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
      int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
      int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
      int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
      WidgetController widgetController = Host.geti().getWidgetHost().idToWidgetController.get(appWidgetId);
      // Only a registered controller is told; a widget without one ignores the change.
      if(widgetController != null) {
         widgetController.onAppWidgetOptionsChanged();
      }
   }
}
