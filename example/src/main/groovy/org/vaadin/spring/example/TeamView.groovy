/*
 * A view of the main UI that loads a team through the current Hibernate session and shows the
 * players of its lazy collection, which can be read only while the open-session-in-view filter
 * holds the session open for the request.
 */
package org.vaadin.spring.example

import com.vaadin.navigator.View
import com.vaadin.navigator.ViewChangeListener.ViewChangeEvent
import com.vaadin.ui.Label
import com.vaadin.ui.VerticalLayout

import org.hibernate.SessionFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component
import org.vaadin.spring.navigator.annotation.UriFragmentMapping

@Component
@Scope('prototype')
@UriFragmentMapping(path = ['/'], fragment = 'team')
class TeamView extends VerticalLayout implements View {

	@Autowired
	SessionFactory sessionFactory

	@Override
	void enter(ViewChangeEvent event) {
		def team = sessionFactory.currentSession.get(Team, 1L)
		addComponent(new Label("Team ${team.name}"))
		team.players.each { addComponent(new Label("Player ${it.name}")) }
	}
}
