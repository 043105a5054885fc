/*
 * The administration UI's default view.
 */
package org.vaadin.spring.example

import com.vaadin.navigator.View
import com.vaadin.navigator.ViewChangeListener.ViewChangeEvent
import com.vaadin.ui.Label
import com.vaadin.ui.VerticalLayout

import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component
import org.vaadin.spring.navigator.annotation.UriFragmentMapping

/**
 * Prototype scope gives each lookup of this bean a new layout, so no component is shared between
 * UIs. The '/admin' path ties it to the administration UI's navigator only.
 */
@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/admin'], fragment = '')
class AdminView extends VerticalLayout implements View {

	@Override
	void enter(ViewChangeEvent event) {
		// Each call to enter adds one more label to this instance.
		addComponent(new Label('Administration view'))
	}
}
