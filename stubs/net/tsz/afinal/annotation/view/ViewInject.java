// Stand-in for afinal's @ViewInject: marks a view field (and its click method); not the original library.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only id and click exist here, while afinal's ViewInject also declares longClick and other
 * listener members.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view id to find. */
    int id();

    /** Name of a {@code public void name(View)} method in the same class, or "" for none. */
    String click() default "";
}
