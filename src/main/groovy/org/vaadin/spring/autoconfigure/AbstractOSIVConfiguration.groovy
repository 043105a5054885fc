/*
 * Registers a Hibernate open-session-in-view servlet filter on the Vaadin servlet, backed by a
 * Hibernate session factory bean taken from the JPA EntityManagerFactory. Subclasses supply only
 * the filter class name, which is loaded reflectively, so no particular Hibernate version is
 * needed at compile time.
 */
package org.vaadin.spring.autoconfigure

import javax.persistence.EntityManagerFactory
import javax.servlet.Filter

import org.springframework.boot.context.embedded.FilterRegistrationBean
import org.springframework.boot.context.embedded.ServletRegistrationBean
import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.DependsOn
import org.springframework.orm.jpa.vendor.HibernateJpaSessionFactoryBean

/**
 * Common superclass to all Hibernate versions' own OSIV implementations.
 */
abstract class AbstractOSIVConfiguration {

	@Bean(name = "sessionFactory")
	HibernateJpaSessionFactoryBean sessionFactory(EntityManagerFactory entityManagerFactory) {
		def sessionFactory = new HibernateJpaSessionFactoryBean()
		sessionFactory.entityManagerFactory = entityManagerFactory
		return sessionFactory
	}

	protected abstract String getFilterClassName()

	/**
	 * DependsOn makes the "sessionFactory" bean exist first, since that is the bean name the
	 * Spring OSIV filter looks up by default.
	 */
	@Bean
	@DependsOn("sessionFactory")
	FilterRegistrationBean osviFilterRegistration(ApplicationContext applicationContext, ServletRegistrationBean vaadinServletRegistration) {
		// The filter is created with its no-argument constructor; an unknown class name fails
		// context startup.
		return new FilterRegistrationBean(applicationContext.classLoader.loadClass(filterClassName).newInstance() as Filter, vaadinServletRegistration)
	}
}
