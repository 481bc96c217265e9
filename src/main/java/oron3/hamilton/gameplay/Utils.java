/*
 * Static geometry helpers on integer screen points: a signed cross-product value of M against P0
 * and P1, and Euclidean distance.
 */
package oron3.hamilton.gameplay;

import android.graphics.Point;

public class Utils {
    public static double pointToLineDistance(Point M, Point P0, Point P1) {
        return (P0.x - M.x)*(P1.y - M.y)-(P0.y - M.y)*(P1.x - M.x);
    }

    public static double distance(Point P0, Point P1) {
        return Math.sqrt((P1.x - P0.x)*(P1.x - P0.x) + (P1.y - P0.y)*(P1.y - P0.y));
    }
}
