// Stand-in for the afinal library's @ViewInject: FinalActivity binds the field to view `id` and, if `click` is set, calls that method on click.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();
	/**
	 * afinal's longClick, itemClick, itemLongClick and select are absent.
	 */
	String click() default "";
}
