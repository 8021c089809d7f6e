package com.zenmedor.shike.ui.basic.actionbar;

/**
 * One action bar menu entry: id passed to onMenuItemClick, label, icon drawable and enabled flag.
 */
public class MenuItem {

    private final int id;
    private final CharSequence label;
    private final int iconRes;
    private final boolean enabled;

    public MenuItem(int id, CharSequence label, int iconRes, boolean enabled) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public CharSequence getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
