/*
 * Declares how View classes are registered under URI fragments and looked up from a fragment that
 * may be followed by parameters.
 */
package org.vaadin.spring.navigator

import com.vaadin.navigator.View

/**
 * The registry which manages the mappings between Vaadin Views and URI fragments.
 */
public interface ViewMappingsRegistry {

	String getFragment(String fragmentAndParameters)

	Class<? extends View> getViewClass(String fragmentAndParameters)

	boolean registerViewClass(Class<? extends View> viewClass, String fragment)
}
