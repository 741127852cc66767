package rs.lib;

/**
 * Android resource id; it must match the packaged resources exactly.
 */
public final class R$drawable {
    public static final int icon = 2130837646;
}
