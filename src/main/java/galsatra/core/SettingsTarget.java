package galsatra.core;

/**
 * Receives label, progress, editability, visibility and hint settings.
 */
public interface SettingsTarget {
    public abstract void setLabel(String s);

    public abstract void setProgress(int percent);

    public abstract void setEditable(boolean flag);

    public abstract void setVisible(boolean flag);

    public abstract void setHint(String s);
}
