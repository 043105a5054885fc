/*
 * The UI at "/". Its views are the @UriFragmentMapping
 * beans with path "/", shown by the Navigator that the library sets on it.
 */
package org.vaadin.spring.example

import com.vaadin.annotations.Theme
import com.vaadin.server.VaadinRequest
import com.vaadin.ui.UI

import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component
import org.vaadin.spring.server.annotation.UriPathMapping

@Component
@Scope('prototype')
@Theme('valo')
@UriPathMapping(path = ['/'])
class MainUI extends UI {

	@Override
	protected void init(VaadinRequest request) {
		page.title = 'Example'
	}
}
