package me.renvimex.maskidentify;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
