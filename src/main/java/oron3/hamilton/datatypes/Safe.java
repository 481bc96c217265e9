/*
 * Serializable holder of user and graph ids, a display name and two doubles.
 */
package oron3.hamilton.datatypes;

import java.io.Serializable;

public class Safe implements Serializable {

    public int userId;
    public int graphId;
    public String displayName;
    public double actual, capacity;
}
