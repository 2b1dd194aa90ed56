/*
 * Groups three constant int arrays as public static fields; final fixes each array reference,
 * while the elements inside stay writable by any caller.
 */
package app.analytics;

public final class ThemeAttrs {
    public static final int[] toolbarAttrs =
            new int[] {
                2130903694,
                2130903695,
                2130903704,
                2130903789,
                2130903802
            };

    public static final int[] buttonAttrs =
            new int[] {2130903176, 2130903177};

    public static final int[] cardAttrs =
            new int[] {2130904022};
}
