/*
 * Plain holder of a money amount and a list of Safe records.
 */
package oron3.hamilton.datatypes;

import java.util.ArrayList;

public class UserStats {

    public double money;
    public ArrayList<Safe> safes;
}
