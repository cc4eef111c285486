package com.lorratia.cjson;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.lorratia.cjson";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ipf";
    public static final String API_FETCH_PATH = "/vantor/m/api/v1/ipf/fetch";
    public static final String API_USER_URL = "https://locationapi.vantor.example/vantor/api/v1/ipf/user";
    public static final String API_WS_USER_URL = "wss://locationapi.vantor.example/vantor/api/v1/ipf/ws/user";
    public static final String API_EVENT_URL = "https://locationapi.vantor.example/vantor/api/v1/ipf/event";
    public static final String API_VIP_URL = "https://locationapi.vantor.example/vantor/api/v1/ipf/check/vip";
    public static final String API_KEYWORD = "ipf";
    public static final String DISCORD_LOGIN_URL = "https://discord.com/oauth2/authorize?client_id=YOUR_DISCORD_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Flocationapi.vantor.example%2Fvantor%2Fapi%2Fv1%2Fipf%2Fcheck%2Fvip&scope=identify+guilds+email+guilds.join";
    public static final String BRAND_NAME = "GeoGlider";
}
