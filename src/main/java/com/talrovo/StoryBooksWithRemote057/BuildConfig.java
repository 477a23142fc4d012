package com.talrovo.StoryBooksWithRemote057;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
