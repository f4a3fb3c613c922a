// Stand-in for the ADA framework ORM annotations (com.desandroid.framework.ada, not served by any
// registry here): names the column and data type of a model field.
package com.desandroid.framework.ada.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {
    int datatype();

    String name();
}
