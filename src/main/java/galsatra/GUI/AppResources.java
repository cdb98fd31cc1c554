package galsatra.GUI;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public final class AppResources extends ListResourceBundle {

    private Object[][] contents = new Object[][] {
            {
                    "AppCopy",
                    "Copyright (c). All rights reserved."},
            {
                    "AppName",
                    "GalsaTra"},
            {
                    "AppVersion",
                    "2.4.2"},
            {
                    "AppHomePage",
                    "http://editor-home.example"}};

    private static ResourceBundle instance = null;

    private AppResources() {
    }

    public static ResourceBundle getInstance() {

        // The bundle is created on the first call, and later calls return that same instance.
        if (instance == null) {
            instance = new AppResources();
        }

        return instance;
    }

    @Override
    protected final Object[][] getContents() {
        return this.contents;
    }
}
