/*
 * Produces the UIProvider that UIProviderDispatcher delegates to: a MappingsAwareUIProvider over
 * the bean factory and the UI class mappings registry.
 */
package org.vaadin.spring.server

import com.vaadin.server.UIProvider

import org.springframework.beans.factory.FactoryBean
import org.springframework.beans.factory.ListableBeanFactory

/**
 * <tt>FactoryBean</tt> of the <tt>UIProvider</tt> that the <tt>UIProviderDispatcher</tt> delegates to.
 */
class UIProviderFactoryBean implements FactoryBean<UIProvider> {

    private final UIProvider uiProvider

    UIProviderFactoryBean(ListableBeanFactory beanFactory, UIClassMappingsRegistry uiClassMappingsRegistry) {
        this.uiProvider = new MappingsAwareUIProvider(beanFactory, uiClassMappingsRegistry)
    }

    @Override
    UIProvider getObject() {
        uiProvider
    }

    @Override
    Class<?> getObjectType() {
        UIProvider
    }

    @Override
    boolean isSingleton() {
        true
    }
}
