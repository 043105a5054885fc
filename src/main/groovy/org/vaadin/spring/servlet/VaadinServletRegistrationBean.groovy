/*
 * Registers the Vaadin servlet for the paths of the registered UIs and for Vaadin's own resources
 * under /VAADIN/*. Vaadin creates the UIProviderDispatcher named in the init parameter, which
 * looks up the real provider per request.
 */
package org.vaadin.spring.servlet

import com.vaadin.server.VaadinServlet

import org.springframework.boot.context.embedded.ServletRegistrationBean
import org.vaadin.spring.server.UIClassMappingsRegistry
import org.vaadin.spring.server.UIProviderDispatcher

/**
 * <tt>ServletRegistrationBean</tt> of the Vaadin servlet, mapped to the paths of a <tt>UIClassMappingsRegistry</tt>.
 */
class VaadinServletRegistrationBean extends ServletRegistrationBean {

    VaadinServletRegistrationBean(UIClassMappingsRegistry uiClassMappingsRegistry) {
        super(new VaadinServlet())
        def mappings = uiClassMappingsRegistry.paths.collect { toServletMapping(it) } as Set
        addUrlMappings((mappings + '/VAADIN/*') as String[])
        addInitParameter('UIProvider', UIProviderDispatcher.name)
    }

    /**
     * The Ant pattern is cut before its first segment with a wildcard, so "/", "/admin" and
     * "/admin/**" become "/*", "/admin/*" and "/admin/*".
     */
    private static String toServletMapping(String pattern) {
        def prefix = pattern.replaceFirst(/[^\/]*[*?{].*$/, '')
        (prefix.endsWith('/') ? prefix : prefix + '/') + '*'
    }
}
