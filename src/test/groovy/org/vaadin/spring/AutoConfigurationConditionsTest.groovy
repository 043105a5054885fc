/*
 * The conditions of the auto-configuration: the open-session-in-view switch, and no Vaadin beans
 * without the Vaadin servlet on the classpath.
 */
package org.vaadin.spring

import org.junit.Test
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.core.io.DefaultResourceLoader
import org.vaadin.spring.sample.SampleApplication

class AutoConfigurationConditionsTest {

	/** Hides the Vaadin servlet class, as on an application without vaadin-server. */
	static class NoVaadinClassLoader extends ClassLoader {
		NoVaadinClassLoader() {
			super(AutoConfigurationConditionsTest.classLoader)
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) {
			if (name == 'com.vaadin.server.VaadinServlet') {
				throw new ClassNotFoundException(name)
			}
			super.loadClass(name, resolve)
		}
	}

	private static boolean[] beans(ClassLoader classLoader) {
		def context = new SpringApplicationBuilder(SampleApplication).web(false)
				.resourceLoader(new DefaultResourceLoader(classLoader))
				.properties('vaadin.open-session-in-view.enabled=false').run()
		try {
			[context.containsBean('vaadinServletRegistration'), context.containsBean('uiProviderFactory'),
			 context.containsBean('sessionFactory'), context.containsBean('osviFilterRegistration')]
		} finally {
			context.close()
		}
	}

	@Test
	void registersNoSessionFactoryNorFilterWhenSwitchedOff() {
		assert beans(AutoConfigurationConditionsTest.classLoader) == [true, true, false, false]
	}

	@Test
	void registersNoVaadinBeansWithoutTheVaadinServlet() {
		assert beans(new NoVaadinClassLoader()) == [false, false, false, false]
	}
}
