/*
 * The registries as an application's own code calls them: UI classes by request path and view
 * classes by URI fragment.
 */
package org.vaadin.spring

import com.vaadin.server.DefaultDeploymentConfiguration
import com.vaadin.server.UIClassSelectionEvent
import com.vaadin.server.VaadinServlet
import com.vaadin.server.VaadinServletRequest
import com.vaadin.server.VaadinServletService

import org.junit.Test
import org.springframework.beans.factory.support.DefaultListableBeanFactory
import org.springframework.mock.web.MockHttpServletRequest
import org.vaadin.spring.navigator.DefaultViewMappingsRegistry
import org.vaadin.spring.sample.AdminUI
import org.vaadin.spring.sample.AdminView
import org.vaadin.spring.sample.HomeView
import org.vaadin.spring.sample.ParamsView
import org.vaadin.spring.sample.RootUI
import org.vaadin.spring.server.DefaultUIClassMappingsRegistry

class MappingsRegistriesTest {

	/**
	 * One service wraps every mock request built in this class.
	 */
	private static final VaadinServletService SERVICE = new VaadinServletService(new VaadinServlet(),
			new DefaultDeploymentConfiguration(RootUI, new Properties()))

	/**
	 * Builds the event that getUIClass receives for a GET of the given path.
	 */
	private static UIClassSelectionEvent request(String path) {
		new UIClassSelectionEvent(new VaadinServletRequest(new MockHttpServletRequest('GET', path), SERVICE))
	}

	@Test
	void picksTheFirstUIWhosePatternMatchesThePathWithASlash() {
		def registry = new DefaultUIClassMappingsRegistry(new DefaultListableBeanFactory())
		// Registration order is kept: paths lists the patterns in the order they were added, and
		// that order decides which of several matching patterns wins.
		registry.registerUIClass(AdminUI, '/admin/**')
		registry.registerUIClass(RootUI, '/**')
		assert registry.paths as List == ['/admin/**', '/**']
		assert registry.getUIClass(request('/admin')) == AdminUI
		assert registry.getUIClass(request('/other')) == RootUI

		def rootOnly = new DefaultUIClassMappingsRegistry(new DefaultListableBeanFactory())
		// A bare '/' pattern matches the root path only, so '/other' finds no UI and gives null
		// rather than an exception.
		rootOnly.registerUIClass(RootUI, '/')
		assert rootOnly.getUIClass(request('/')) == RootUI
		assert rootOnly.getUIClass(request('/other')) == null
	}

	@Test
	void picksTheViewOfTheLongestFragmentThatTheStateStartsWith() {
		def registry = new DefaultViewMappingsRegistry(new DefaultListableBeanFactory())
		registry.registerViewClass(HomeView, '')
		registry.registerViewClass(ParamsView, 'user')
		registry.registerViewClass(AdminView, 'user/edit')
		// 'user/edit/5' starts with '', 'user' and 'user/edit', and the longest of them,
		// 'user/edit', is chosen.
		assert registry.getFragment('user/edit/5') == 'user/edit'
		assert registry.getFragment('user') == 'user'
		// 'other' begins with no fragment except the empty one, so the empty fragment acts as the
		// fallback.
		assert registry.getFragment('other') == ''
		assert registry.getViewClass('user/edit/5') == AdminView
		assert registry.getViewClass('') == HomeView
	}
}
