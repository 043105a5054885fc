/*
 * Maps URL path patterns to Vaadin UI classes and picks the UI class for each incoming request.
 * After construction, afterPropertiesSet fills the shared path-to-class map from beans annotated
 * with UriPathMapping, one entry per declared path. getUIClass then takes the request's path
 * within the application and returns the class of the first stored pattern that matches it, using
 * Ant-style matching.
 */
package org.vaadin.spring.server

import com.vaadin.server.UIClassSelectionEvent
import com.vaadin.ui.UI

import javax.servlet.http.HttpServletRequest

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.ListableBeanFactory
import org.springframework.util.AntPathMatcher
import org.springframework.web.util.UrlPathHelper
import org.vaadin.spring.server.annotation.UriPathMapping

/**
 * The default <tt>UIClassMappingsRegistry</tt> implementation. This class implements both
 * <tt>UIClassMappingsRegistry</tt> and <tt>InitializingBean</tt>.
 *
 */
class DefaultUIClassMappingsRegistry implements UIClassMappingsRegistry, InitializingBean {
    private static final def log = LoggerFactory.getLogger(DefaultUIClassMappingsRegistry)

    private final ListableBeanFactory beanFactory

    /**
     * Groovy's map literal keeps insertion order, so when several patterns match a request, the
     * one registered first wins. A later registration under the same path replaces the earlier
     * class.
     */
    private final Map<String, Class<? extends UI>> uiClassByPath = [:]

    private final def pathHelper = new UrlPathHelper()

    private final def pathMatcher = new AntPathMatcher()

    DefaultUIClassMappingsRegistry(ListableBeanFactory beanFactory) {
        this.beanFactory = beanFactory
    }

    @Override
    boolean registerUIClass(Class<? extends UI> uiClass, String path) {
        // The result is the Groovy truth of the class previously stored under this path, so it is
        // true only when an existing mapping was replaced.
        uiClassByPath.put(path, uiClass)
    }

    @Override
    Set<String> getPaths() {
        // This is the map's live key view, so later registrations show up in it.
        uiClassByPath.keySet()
    }

    @Override
    Class<? extends UI> getUIClass(UIClassSelectionEvent event) {
        def request = event.request as HttpServletRequest
        def path = pathHelper.getPathWithinApplication(request)
        // A trailing slash is appended before matching, so a request for /admin is tested as
        // /admin/ and matches a pattern written as /admin/.
        if (!path?.endsWith('/')) {
            path += '/'
        }
        // findResult stops at the first pattern whose closure returns non-null; if no pattern
        // matches, the result is null.
        uiClassByPath.findResult { pattern, uiClass ->
            if (pathMatcher.match(pattern, path)) {
                return uiClass
            }
            return null
        }
    }

    @Override
    void afterPropertiesSet() {

        def beanNames=beanFactory.getBeanNamesForAnnotation(UriPathMapping)
        beanNames.each { beanName ->
            def pathMapping=beanFactory.findAnnotationOnBean(beanName, UriPathMapping)
            if (pathMapping) {
                Class uiClass= beanFactory.getType(beanName)
                pathMapping?.path()?.each { path ->
                    registerUIClass(uiClass, path)
                    log.info("Registered UI class [{}] with path [{}]", uiClass, path)
                }
            }
        }
    }
}
