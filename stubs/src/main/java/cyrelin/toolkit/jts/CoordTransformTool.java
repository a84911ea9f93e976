package cyrelin.toolkit.jts;

/**
 * Stand-in for the coordinate tool of the private cyrelin toolkit; the provider only holds its
 * INSTANCT field and calls none of its members.
 */
public enum CoordTransformTool {
    INSTANCT
}
