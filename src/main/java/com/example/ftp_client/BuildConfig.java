package com.example.ftp_client;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
