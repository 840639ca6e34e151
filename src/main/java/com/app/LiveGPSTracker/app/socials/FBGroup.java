package com.app.LiveGPSTracker.app.socials;

/**
 * A Facebook group of the current user.
 */
public class FBGroup {
}
