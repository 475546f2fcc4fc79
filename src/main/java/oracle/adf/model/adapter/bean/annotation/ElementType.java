package oracle.adf.model.adapter.bean.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The element type of a collection that a getter returns, or the type that stands for its
 * return type, given as a fully qualified class name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.METHOD)
public @interface ElementType
{
    String name();
}
