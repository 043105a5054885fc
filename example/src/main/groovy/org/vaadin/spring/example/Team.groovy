/*
 * A team and its players, the players being loaded lazily.
 */
package org.vaadin.spring.example

import javax.persistence.Entity
import javax.persistence.Id
import javax.persistence.ManyToOne
import javax.persistence.OneToMany

@Entity
class Team {

	@Id
	Long id

	String name

	@OneToMany(mappedBy = 'team')
	List<Player> players
}

@Entity
class Player {

	@Id
	Long id

	String name

	@ManyToOne
	Team team
}
