// Stand-in for the app's generated plugin registrant; the code only looks it up by reflection.
package io.flutter.plugins;

public final class GeneratedPluginRegistrant {}
