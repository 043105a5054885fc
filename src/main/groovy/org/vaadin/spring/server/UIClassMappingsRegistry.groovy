/*
 * Declares the registry that maps URL paths to UI classes, chooses a class for each request, and
 * exposes the registered paths.
 */
package org.vaadin.spring.server

import com.vaadin.server.UIClassSelectionEvent
import com.vaadin.ui.UI

/**
 * Interface that declares the <tt>registerUIClass</tt>, <tt>getUIClass</tt> and <tt>getPaths</tt> methods.
 */
interface UIClassMappingsRegistry {
    boolean registerUIClass(Class<? extends UI> uiClass, String path)

    Set<String> getPaths()

    Class<? extends UI> getUIClass(UIClassSelectionEvent event)
}
