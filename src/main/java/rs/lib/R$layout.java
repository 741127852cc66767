package rs.lib;

/**
 * Android layout ids; they must match the packaged resources exactly.
 */
public final class R$layout {
    public static final int main = 2130903102;
    public static final int button_preference_layout = 2130903071;
}
