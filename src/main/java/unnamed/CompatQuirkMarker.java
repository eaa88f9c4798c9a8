/*
 * Marker type that adds no members to Quirk; it only groups quirks under one type.
 */
package unnamed;

public interface CompatQuirkMarker extends Quirk {}
