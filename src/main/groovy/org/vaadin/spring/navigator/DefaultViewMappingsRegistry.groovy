/*
 * Builds, once the bean's properties are set, a concurrent map from URI fragment to View class out
 * of the beans annotated with UriFragmentMapping. Only beans whose annotation path matches the
 * servlet path of the current Vaadin request are kept. Lookups then match a
 * fragment-plus-parameters string to a registered fragment it starts with, and map that fragment
 * to its View class.
 */
package org.vaadin.spring.navigator

import com.vaadin.navigator.View
import com.vaadin.server.VaadinService

import java.util.concurrent.ConcurrentHashMap

import javax.servlet.http.HttpServletRequest

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.ListableBeanFactory
import org.springframework.web.util.UrlPathHelper
import org.vaadin.spring.navigator.annotation.UriFragmentMapping

/**
 * Default implementation of {@link ViewMappingsRegistry}.
 * 
 * On {@link #afterPropertiesSet()}, the implementation will find all Spring beans annotated with
 * {@link UriFragmentMapping &#64;UriFragmentMapping} and will register them.
 */
public class DefaultViewMappingsRegistry implements ViewMappingsRegistry, InitializingBean {
	
	private static final log = LoggerFactory.getLogger(DefaultViewMappingsRegistry)
	
	private final ListableBeanFactory beanFactory
	
	/**
	 * ConcurrentHashMap lets lookups run while entries are added, but it rejects null keys and
	 * values, so a null fragment or class throws.
	 */
	private final Map<String, Class<? extends View>> viewClassByFragment = new ConcurrentHashMap<>()

	public DefaultViewMappingsRegistry(ListableBeanFactory beanFactory) {
		this.beanFactory = beanFactory
	}
	
	@Override
	public boolean registerViewClass(Class<? extends View> viewClass, String fragment) {
		viewClassByFragment.put(fragment, viewClass)
	}

	@Override
	public String getFragment(String fragmentAndParameters) {
		def fragments = viewClassByFragment.keySet()
		// Sorting by descending length makes find return the longest matching prefix: with "user"
		// and "user/edit" registered, "user/edit/5" resolves to "user/edit". When no fragment is a
		// prefix, the result is null.
		def sortedFragments = fragments.sort { -it.length() }
		sortedFragments.find { fragment ->
			fragmentAndParameters.startsWith(fragment)
		}
	}

	@Override
	public Class<? extends View> getViewClass(String fragmentAndParameters) {
		// Goes through getFragment, so the parameters are dropped by prefix matching before the
		// map lookup.
		def fragment = getFragment(fragmentAndParameters)
		viewClassByFragment.get(fragment)
	}

	private String getCurrentPath() {
		def pathHelper = new UrlPathHelper()
		// Reads the request bound to the current thread, so the path check in afterPropertiesSet
		// depends on the registry being created while a Vaadin request is served.
		def request = VaadinService.currentRequest as HttpServletRequest
		pathHelper.getPathWithinApplication(request)
	}

	private boolean matchesCurrentPath(String path) {
		// Both the annotation path and the current path get a trailing slash, as getUIClass does
		// for the request path: "/admin" becomes "/admin/" and matches "/admin" and "/admin/".
		if (!path?.endsWith('/')) {
			path = path + '/'
		}
		def current = currentPath
		if (!current?.endsWith('/')) {
			current = current + '/'
		}
		current == path
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		def beanNames = beanFactory.getBeanNamesForAnnotation(UriFragmentMapping)
		beanNames.each { beanName ->
			def fragmentMapping = beanFactory.findAnnotationOnBean(beanName, UriFragmentMapping)
			if (fragmentMapping) {
				def viewClass = beanFactory.getType(beanName)
				def fragment = fragmentMapping.fragment()
				for (path in fragmentMapping.path()) {
					// Each annotation path is checked on its own, so a view matching several paths
					// is registered again under the same fragment, overwriting the same entry.
					if (matchesCurrentPath(path)) {
						registerViewClass(viewClass, fragment)
						log.info("Registered View class [{}] with fragment [{}]", viewClass, fragment)
					} else {
						log.debug("View class [{}] mapped to fragment [{}] doesn't match the current path [{}]", viewClass, fragment, currentPath)
					}
				}				
			}
		}
	}

}
