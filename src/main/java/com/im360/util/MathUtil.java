package com.im360.util;

/**
 * <class>
 * <brief value="Utility class for common math functions." />
 * </class>
 *
 */
public class MathUtil
{
    /**
     * <method>
     * <group value="MathUtil" />
     * 
     * <purpose value="Returns the euclidian distance between the 2D points."
     * />
     * 
     * <return value="Distance between the points as double."
     * />
     * 
     * <param name="x1" direction="in" value="X coordinate of the first point." />
     * <param name="y1" direction="in" value="Y coordinate of the first point." />
     * <param name="x2" direction="in" value="X coordinate of the second point."
     * />
     * <param name="y2" direction="in" value="Y coordinate of the second point."
     * />
     */
    public static double getDistance(float x1, float y1, float x2, float y2)
    {
        // For (0,0) and (3,4) this gives sqrt(25) = 5.
        return Math.sqrt(getDistanceSquared(x1, y1, x2, y2));
    }

    /**
     * <method>
     * <group value="MathUtil" />
     * 
     * <purpose value="Returns the squared euclidian distance between the 2D points."
     * />
     * 
     * <return value="Squared distance between the points as double."
     * />
     * 
     * <param name="x1" direction="in" value="X coordinate of the first point." />
     * <param name="y1" direction="in" value="Y coordinate of the first point." />
     * <param name="x2" direction="in" value="X coordinate of the second point."
     * />
     * <param name="y2" direction="in" value="Y coordinate of the second point."
     * />
     */
    public static double getDistanceSquared(float x1, float y1, float x2,
            float y2)
    {
        // Differences and products are computed in float; only the sum is widened to double. For
        // (0,0) and (3,4) this gives 9 + 16 = 25.
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }
}
