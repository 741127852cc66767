/*
 * Builds and owns the single PhoneInspector for AppPhoneScreen and hides it through
 * OptionsInspector when the user acts on it.
 */
package yo.app.view.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.host.model.options.OptionsInspector;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.phone.PhoneInspector;

public class PhoneInspectorController {
  private AppPhoneScreen myHost;
  private PhoneInspector myView;

  public PhoneInspectorController(AppPhoneScreen host) {
    myHost = host;
  }

  /**
   * Made once from the app's moment model, set interactive and subscribed to its action; later
   * calls return the same view.
   */
  public PhoneInspector createView() {
    if (myView == null) {
      MomentModel m = myHost.getApp().getModel().getMomentModel();
      myView = new PhoneInspector(m);
      myView.setInteractive(true);
      myView.onAction.add(onInspectorAction);
    }
    return myView;
  }

  private EventListener onInspectorAction = new EventListener() {
    @Override
    public void onEvent(Event e) {
      // a touch folds the inspector into the temperature indicator
      OptionsInspector.setVisible(false);
      // With the option off, the host's next doLayout picks VIEW_TYPE_BRIEF and hides the
      // inspector.
      myHost.invalidate();
    }
  };

}
