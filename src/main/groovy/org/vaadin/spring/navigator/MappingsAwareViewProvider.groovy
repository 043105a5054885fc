/*
 * Lets a Vaadin Navigator resolve views through a ViewMappingsRegistry. getViewName reduces the
 * navigation state to its registered fragment prefix. getView then maps that name to its View
 * class and obtains an object of that class through the bean factory.
 */
package org.vaadin.spring.navigator

import com.vaadin.navigator.View
import com.vaadin.navigator.ViewProvider

import org.springframework.beans.factory.ListableBeanFactory
import org.vaadin.spring.util.ApplicationContextUtils

/**
 * An implementation of {@link ViewProvider} that uses the {@link ViewMappingsRegistry}
 * to map view names to view instances. 
 */
public class MappingsAwareViewProvider implements ViewProvider {

	protected final ListableBeanFactory beanFactory
	protected final ViewMappingsRegistry viewMappingsRegistry
	
	public MappingsAwareViewProvider(ListableBeanFactory beanFactory, ViewMappingsRegistry viewMappingsRegistry) {
		this.beanFactory = beanFactory
		this.viewMappingsRegistry = viewMappingsRegistry
	}	

	@Override
	public String getViewName(String viewAndParameters) {
		viewMappingsRegistry.getFragment(viewAndParameters)
	}

	@Override
	public View getView(String viewName) {
		// viewName is the fragment from getViewName, so the registry's prefix match finds the same
		// class. That class goes to ApplicationContextUtils.getBeanOrInstance along with the bean
		// factory.
		def viewClass  = viewMappingsRegistry.getViewClass(viewName)
		ApplicationContextUtils.getBeanOrInstance(beanFactory, viewClass)
	}

}
