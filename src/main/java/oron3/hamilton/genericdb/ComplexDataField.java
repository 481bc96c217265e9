package oron3.hamilton.genericdb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps this annotation visible to reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
/**
 * Marks a field that holds JSON data object.
 */
public @interface ComplexDataField {

}
