package resources;

/**
 * Holds three single-element int arrays; stateAttrs and focusAttrs contain the same value.
 */
public abstract class StyleableAttrs {
    public static final int[] stateAttrs = {16842755};
    public static final int[] focusAttrs = {16842755};
    public static final int[] themeAttrs = {2130969023};
}
