/*
 * Supplies the Hibernate 4 filter class name to the shared OSIV registration, and is skipped
 * entirely unless that class is on the classpath.
 */
package org.vaadin.spring.autoconfigure

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass
import org.springframework.context.annotation.Configuration

@Configuration
@ConditionalOnClass(name="org.springframework.orm.hibernate4.support.OpenSessionInViewFilter")
class Hibernate4OSIVConfiguration extends AbstractOSIVConfiguration {
	@Override
	protected String getFilterClassName() {
		'org.springframework.orm.hibernate4.support.OpenSessionInViewFilter'
	}
}
