/*
 * Pulls in the Vaadin bean configuration only when the Vaadin servlet class is on the classpath;
 * otherwise none of those beans are registered.
 */
package org.vaadin.spring.autoconfigure

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import
import org.vaadin.spring.config.VaadinConfiguration

@Configuration
@ConditionalOnClass(name='com.vaadin.server.VaadinServlet')
@Import([VaadinConfiguration])
class VaadinAutoConfiguration {
}
