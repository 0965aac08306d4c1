/*
 * A runtime field annotation read by ViewInjector: rid lists the view ids, method gives the setter
 * for each id, and className names an alternative binder class.
 */
package com.norvatro.ard.cactus.uiaf.joggle;

import androidx.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AFindViewById {

    @IdRes
    public int[] rid();

    public String[] method() default "setText";

    public String className() default "";
}
