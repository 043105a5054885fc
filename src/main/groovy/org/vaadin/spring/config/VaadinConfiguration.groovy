/*
 * Wires the Vaadin integration beans around a singleton UI class mappings registry built from the
 * bean factory. The UI provider factory and the servlet registration both consume that registry.
 * View registries and view providers are prototypes, so each injection or lookup gets a fresh
 * instance.
 */
package org.vaadin.spring.config

import org.springframework.beans.factory.ListableBeanFactory
import org.springframework.boot.context.embedded.ServletRegistrationBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.DependsOn
import org.springframework.context.annotation.Scope
import org.vaadin.spring.navigator.DefaultViewMappingsRegistry
import org.vaadin.spring.navigator.MappingsAwareViewProvider
import org.vaadin.spring.navigator.ViewMappingsRegistry
import org.vaadin.spring.server.DefaultUIClassMappingsRegistry
import org.vaadin.spring.server.UIClassMappingsRegistry
import org.vaadin.spring.server.UIProviderFactoryBean
import org.vaadin.spring.servlet.VaadinServletRegistrationBean

@Configuration
class VaadinConfiguration {

	@Bean(name = "uiClassMappingsRegistry")
	UIClassMappingsRegistry uiClassMappingsRegistry(ListableBeanFactory beanFactory) {
		return new DefaultUIClassMappingsRegistry(beanFactory)
	}

	/**
	 * DependsOn guarantees the UI class registry is built before any view registry is created.
	 */
	@Bean(name = "viewMappingsRegistry")
	@Scope("prototype")
	@DependsOn("uiClassMappingsRegistry")
	ViewMappingsRegistry viewMappingsRegistry(ListableBeanFactory beanFactory) {
		return new DefaultViewMappingsRegistry(beanFactory)
	}

	@Bean
	UIProviderFactoryBean uiProviderFactory(ListableBeanFactory beanFactory, UIClassMappingsRegistry uiClassMappingsRegistry) {
		return new UIProviderFactoryBean(beanFactory, uiClassMappingsRegistry)
	}


	@Bean
	@Scope("prototype")
	MappingsAwareViewProvider viewProvider(ListableBeanFactory beanFactory, ViewMappingsRegistry viewMappingsRegistry) {
		return new MappingsAwareViewProvider(beanFactory, viewMappingsRegistry)
	}

	/**
	 * This is the ServletRegistrationBean injected into the OSIV filter registration, which maps
	 * the filter onto this same servlet.
	 */
	@Bean
	ServletRegistrationBean vaadinServletRegistration(UIClassMappingsRegistry uiClassMappingsRegistry) {
		return new VaadinServletRegistrationBean(uiClassMappingsRegistry)
	}
}
