/*
 * A test application that uses the library as a Spring Boot application does: its own UIs and
 * views, and no import of the library's configuration, which comes through auto-configuration.
 */
package org.vaadin.spring.sample

import com.vaadin.navigator.Navigator
import com.vaadin.navigator.View
import com.vaadin.navigator.ViewChangeListener.ViewChangeEvent
import com.vaadin.server.VaadinRequest
import com.vaadin.ui.Label
import com.vaadin.ui.UI
import com.vaadin.ui.VerticalLayout

import org.hibernate.SessionFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.context.annotation.Scope
import org.springframework.core.env.Environment
import org.springframework.stereotype.Component
import org.vaadin.spring.navigator.annotation.UriFragmentMapping
import org.vaadin.spring.server.annotation.UriPathMapping

/**
 * Declares no beans. Component scanning from this package finds the UIs and views below, and the
 * library's beans come from auto-configuration.
 */
@SpringBootApplication
class SampleApplication {
}

/**
 * Mapped to the root path only. The autowired Environment lets a test tell that the provider's UI
 * came from the context and was not built with new.
 */
@Component
@Scope('prototype')
@UriPathMapping(path = ['/'])
class RootUI extends UI {
	@Autowired
	Environment environment

	@Override
	protected void init(VaadinRequest request) {
	}
}

@Component
@Scope('prototype')
@UriPathMapping(path = ['/admin/**'])
class AdminUI extends UI {
	@Override
	protected void init(VaadinRequest request) {
	}
}

/** A UI that sets its own Navigator, with no view provider. */
@Component
@Scope('prototype')
class OwnNavigatorUI extends UI {
	/**
	 * The navigator is set in the constructor, before the provider gets the instance. A test
	 * checks that it keeps no view provider.
	 */
	OwnNavigatorUI() {
		new Navigator(this, this)
	}

	@Override
	protected void init(VaadinRequest request) {
	}
}

/**
 * Default singleton scope. The provider refuses to create a UI from it, with the message
 * 'Singleton bean not allowed'.
 */
@Component
class SingletonUI extends UI {
	@Override
	protected void init(VaadinRequest request) {
	}
}

/**
 * Base class of the sample views. enter adds one label whose text each subclass builds from the
 * event, and the HTTP tests look for that text in the response.
 */
abstract class LabelView extends VerticalLayout implements View {
	@Override
	void enter(ViewChangeEvent event) {
		addComponent(new Label(text(event)))
	}

	abstract String text(ViewChangeEvent event)
}

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/'], fragment = '')
class HomeView extends LabelView {
	String text(ViewChangeEvent event) { 'home view' }
}

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/'], fragment = 'params')
class ParamsView extends LabelView {
	/**
	 * event.parameters holds what follows the fragment and its slash: '#!params/a/b' shows 'params
	 * view [a/b]'.
	 */
	String text(ViewChangeEvent event) { "params view [${event.parameters}]" }
}

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/admin'], fragment = '')
class AdminView extends LabelView {
	String text(ViewChangeEvent event) { 'admin view' }
}

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/'], fragment = 'session')
class SessionView extends LabelView {
	@Autowired
	SessionFactory sessionFactory

	/**
	 * Reads during the request whether the current Hibernate session is open. The test expects
	 * true, which needs the open-session-in-view filter to cover the Vaadin servlet.
	 */
	String text(ViewChangeEvent event) { "session open [${sessionFactory.currentSession.open}]" }
}
