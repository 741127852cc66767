package yo.app;

/**
 * The resource ID of each integer, not its value; resolve with getInteger.
 */
public final class R$integer {
    public static final int abc_max_action_buttons = 2131296257;
    public static final int google_play_services_version = 2131296256;
    public static final int preference_fragment_scrollbarStyle = 2131296258;
}
