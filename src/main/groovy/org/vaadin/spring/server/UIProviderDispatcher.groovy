/*
 * Stands in as a Vaadin UIProvider and forwards every call to a provider looked up per call. The
 * lookup runs from the request bound to the current thread, to its servlet context and web
 * application context, then to the UIProviderFactoryBean bean, whose product receives the call.
 */
package org.vaadin.spring.server

import com.vaadin.server.UIClassSelectionEvent
import com.vaadin.server.UICreateEvent
import com.vaadin.server.UIProvider
import com.vaadin.ui.UI

import javax.servlet.http.HttpServletRequest

import org.springframework.context.ApplicationContext
import org.springframework.web.context.request.RequestContextHolder
import org.springframework.web.context.request.ServletRequestAttributes
import org.springframework.web.context.support.WebApplicationContextUtils

/**
 * <tt>UIProvider</tt> implementation that locates the actual provider
 * and delegates all calls to that provider.
 */
final class UIProviderDispatcher extends UIProvider {

    private HttpServletRequest currentRequest() {
        // Spring throws IllegalStateException here when no request is bound to the thread.
        def ra = RequestContextHolder.currentRequestAttributes()
        if (ra instanceof ServletRequestAttributes) {
            ra.request
        } else {
            null
        }
    }

    private ApplicationContext currentApplicationContext() {
        def servletContext = currentRequest().servletContext
        WebApplicationContextUtils.getWebApplicationContext(servletContext)
    }

    UIProviderFactoryBean getUIProviderFactory() {
        currentApplicationContext().getBean(UIProviderFactoryBean)
    }

    UIProvider getTargetUIProvider() {
        // The factory is asked again on every call, so nothing is cached in this dispatcher.
        getUIProviderFactory().getObject()
    }

    @Override
    Class<? extends UI> getUIClass(UIClassSelectionEvent event) {
        // A null target provider yields a null class here, but createInstance calls the target
        // without that guard.
        getTargetUIProvider()?.getUIClass(event)
    }

    @Override
    UI createInstance(UICreateEvent event) {
        getTargetUIProvider().createInstance(event)
    }

}
