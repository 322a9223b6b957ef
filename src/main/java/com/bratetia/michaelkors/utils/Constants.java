package com.bratetia.michaelkors.utils;

/**
 * App-wide keys and server addresses. The two update server addresses are base URLs ending in "/",
 * to which "update.xml" and the film's file name are appended. They are settings: the system
 * properties michaelkors.server and michaelkors.server.cn point them at another server.
 */
public class Constants {
    public static String NOT_CN_SERVER_ADDRESS = System.getProperty("michaelkors.server", "http://localhost:8080/");
    public static String CN_SERVER_ADDRESS = System.getProperty("michaelkors.server.cn", "http://localhost:8080/cn/");

    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /** Shows development-only feedback, such as the looked-up address. */
    public static final boolean DEV_MODE = false;
}
