package android.support.v4.os;

/**
 * Looks of the top bar: its background colour and whether its text and icons are light.
 */
public enum PanelTheme {
    // the bar's own look: opaque and dark with light text
    SOLID("#FF202020", true),
    // the bar collapsed over a full-screen app: transparent
    CLEAR("#00000000", false);

    // a colour string Color.parseColor reads
    public final String color;
    // white text and the light icon column
    public final boolean lightText;

    PanelTheme(String color, boolean lightText) {
        this.color = color;
        this.lightText = lightText;
    }
}
