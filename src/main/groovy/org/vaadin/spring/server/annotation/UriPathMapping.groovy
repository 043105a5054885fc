/*
 * Marks a UI class with the request path patterns it serves; DefaultUIClassMappingsRegistry reads
 * it from the bean factory and registers each path as an Ant pattern for the UI class.
 */
package org.vaadin.spring.server.annotation

import java.lang.annotation.Documented
import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

/**
 * Annotation that can be added to UI classes and meta-annotations
 * to map UIs to request path patterns.
 */
@Target([ElementType.TYPE, ElementType.ANNOTATION_TYPE])
@Retention(RetentionPolicy.RUNTIME)
@Documented
@interface UriPathMapping {
    /** The Ant-style path patterns this UI should be mapped to. */
    String[] path() default []
}
