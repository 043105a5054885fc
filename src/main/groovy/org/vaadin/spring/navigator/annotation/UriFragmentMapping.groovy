package org.vaadin.spring.navigator.annotation

import java.lang.annotation.Documented
import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

/**
 * Annotation that can be added to View classes and meta-annotations 
 * to explicitly map views to Vaadin <code>Navigator</code> view names.
 */
@Target([ElementType.TYPE, ElementType.ANNOTATION_TYPE])
@Retention(RetentionPolicy.RUNTIME)
@Documented
@interface UriFragmentMapping {
    /** The path pattern this View should be mapped to. */
    String[] path() default []

    /** The URI fragment. */
    String fragment()
}
