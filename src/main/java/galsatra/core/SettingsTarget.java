package galsatra.core;

/**
 * Receives label, font size, editability, visibility and hint settings.
 */
public interface SettingsTarget {
    public abstract void setLabel(String s);

    public abstract void setFontSize(int i);

    public abstract void setEditable(boolean flag);

    public abstract void setVisible(boolean flag);

    public abstract void setHint(String s);
}
