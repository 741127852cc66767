package rs.lib;

/**
 * Android string ids; they must match the packaged resources exactly.
 */
public final class R$string {
    public static final int hello = 2131165219;
    public static final int app_name = 2131165220;
}
