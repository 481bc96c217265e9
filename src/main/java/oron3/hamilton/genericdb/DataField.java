/*
 * Runtime-retained annotation whose elements describe an SQLite column: nullability, key,
 * uniqueness, auto-increment and an optional reference; EmptyClass is the default for no
 * referenced class.
 */
package oron3.hamilton.genericdb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
/**
 * Marks an annotation that initialized column on Sqlite
 */
public @interface DataField {
    boolean isNullable() default true;
    boolean isKey() default false;
    boolean isUnique() default false;
    boolean isAutoIncrement() default false;
    String referenceField() default "";
    Class references() default EmptyClass.class;

    final class EmptyClass {}
}
