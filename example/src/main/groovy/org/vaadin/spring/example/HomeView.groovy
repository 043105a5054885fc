/*
 * The main UI's default view, shown when the address has no #! fragment.
 */
package org.vaadin.spring.example

import com.vaadin.navigator.View
import com.vaadin.navigator.ViewChangeListener.ViewChangeEvent
import com.vaadin.server.ExternalResource
import com.vaadin.ui.Label
import com.vaadin.ui.Link
import com.vaadin.ui.VerticalLayout

import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component
import org.vaadin.spring.navigator.annotation.UriFragmentMapping

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/'], fragment = '')
class HomeView extends VerticalLayout implements View {

	@Override
	void enter(ViewChangeEvent event) {
		addComponent(new Label('Home view'))
		// '#!params/a/b' changes only the fragment, so the page stays in this UI and ParamsView
		// receives 'a/b' as its parameters.
		addComponent(new Link('Parameters view', new ExternalResource('#!params/a/b')))
		addComponent(new Link('Team view', new ExternalResource('#!team')))
		// 'admin' has no #!, so the browser resolves it against the current path and loads a new
		// page at /admin, which belongs to AdminUI.
		addComponent(new Link('Administration UI', new ExternalResource('admin')))
	}
}
