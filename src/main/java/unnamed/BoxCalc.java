/*
 * Face frame measured from a landmark mesh: scale is the distance from the midpoint of the outer
 * eye corners to the chin (0 when unknown), and dirX, dirY the unit direction of that line.
 */
package unnamed;

public final class BoxCalc {
    public float scale;
    public float dirX;
    public float dirY;
}
