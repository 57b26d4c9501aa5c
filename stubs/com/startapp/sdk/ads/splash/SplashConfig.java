// Stand-in for the StartApp SDK class com.startapp.sdk.ads.splash.SplashConfig; it loads no
// ads, and the settings are accepted but not used (no splash is shown).
package com.startapp.sdk.ads.splash;

public class SplashConfig {

    public enum Theme {
        OCEAN
    }

    public enum Orientation {
        PORTRAIT
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logoResId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
