package yo.app;

/**
 * Menu resource IDs, type 0x0e: 2131623936 is 0x7f0e0000, entries 0 to 6.
 */
public final class R$menu {
    public static final int alarm_details = 2131623936;
    public static final int alarm_list = 2131623937;
    public static final int location_organizer_item_menu = 2131623938;
    public static final int location_organizer_menu = 2131623939;
    public static final int location_search_results_menu = 2131623940;
    public static final int main = 2131623941;
    public static final int widget_configuration_menu = 2131623942;
}
