package rs.lib;

/**
 * Android resource ids; they must match the packaged resources exactly.
 */
public final class R$id {
    public static final int progressBar = 2131493144;
    public static final int preference_button = 2131493002;
}
