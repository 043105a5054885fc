/*
 * A view of the main UI that shows what follows its fragment, as in #!params/a/b.
 */
package org.vaadin.spring.example

import com.vaadin.navigator.View
import com.vaadin.navigator.ViewChangeListener.ViewChangeEvent
import com.vaadin.ui.Label
import com.vaadin.ui.VerticalLayout

import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component
import org.vaadin.spring.navigator.annotation.UriFragmentMapping

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/'], fragment = 'params')
class ParamsView extends VerticalLayout implements View {

	@Override
	void enter(ViewChangeEvent event) {
		addComponent(new Label("Parameters view: [${event.parameters}]"))
	}
}
