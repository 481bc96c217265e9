package oron3.hamilton.genericdb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps this annotation readable by reflection. An empty defineKeys is the
 * default.
 */
@Retention(RetentionPolicy.RUNTIME)
/**
 * Marks a class that should map to a table in Sqlite
 */
public @interface DataTypeClass {
    // Use SQL style for defining keys
    // could be things like uid, cid
    // or (uid, cid)
    String defineKeys() default "";

}
