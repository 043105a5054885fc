/*
 * Serves as a Vaadin UIProvider that takes the UI class from a UIClassMappingsRegistry and builds
 * UI instances from the Spring bean factory. When a UI has no navigator yet, it gets a new
 * Navigator that resolves views through the context's MappingsAwareViewProvider bean.
 */
package org.vaadin.spring.server

import com.vaadin.navigator.Navigator
import com.vaadin.server.UIClassSelectionEvent
import com.vaadin.server.UICreateEvent
import com.vaadin.server.UIProvider
import com.vaadin.ui.UI

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.ListableBeanFactory
import org.vaadin.spring.navigator.MappingsAwareViewProvider
import org.vaadin.spring.util.ApplicationContextUtils

/**
 * Spring-aware <tt>UIProvider</tt> that sets up a navigator instance for each <tt>UI</tt>. Uses
 * a <tt>UIClassMappingsRegistry</tt> to determine the <tt>UI</tt> class and a <tt>MappingsAwareViewProvider</tt>
 * to find views when navigating.
 *
 */
class MappingsAwareUIProvider extends UIProvider {
    private static final def log = LoggerFactory.getLogger(MappingsAwareUIProvider)

    final ListableBeanFactory beanFactory
    final UIClassMappingsRegistry uiClassMappingsRegistry

    MappingsAwareUIProvider(ListableBeanFactory beanFactory, UIClassMappingsRegistry uiClassMappingsRegistry) {
        this.beanFactory=beanFactory
        this.uiClassMappingsRegistry=uiClassMappingsRegistry
    }

    @Override
    Class<? extends UI> getUIClass(UIClassSelectionEvent event) {
        def uiClass=uiClassMappingsRegistry.getUIClass(event)
        if (uiClass) {
            return uiClass
        }
        // When nothing matches, the warning is the last expression, so the method returns null.
        log.warn("No UI class found for path [{}]", event.request.pathInfo)
    }

    @Override
    UI createInstance(UICreateEvent event) {
        def uiClass = event.getUIClass()
        def beanName=ApplicationContextUtils.getUniqueBeanNameForType(beanFactory, uiClass)
        // A singleton UI bean would hand the same object to every creation, so it is rejected
        // before any instance is made. A UI class that is no bean is created directly.
        if (beanName && beanFactory.isSingleton(beanName)) {
            throw new RuntimeException("Singleton bean not allowed")
        }
        def ui=ApplicationContextUtils.getBeanOrInstance(beanFactory, (String) beanName, uiClass)
        def navigator = ui.navigator
        if (navigator == null) {
            // The UI itself serves as the container that shown views are placed in. A navigator
            // that is already present is left untouched, and no extra provider is added to it.
            navigator = new Navigator(ui, ui)

            def viewProvider=beanFactory.getBean(MappingsAwareViewProvider)

            navigator.addProvider(viewProvider)

        }
        ui
    }
}
