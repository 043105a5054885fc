package org.vaadin.spring.autoconfigure

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

/**
 * Configures Open Session In View filter for application, if enabled
 */
@Configuration
@ConditionalOnExpression('${vaadin.open-session-in-view.enabled:true}')
@Import(Hibernate5OSIVConfiguration)
class OpenSessionInViewAutoConfiguration {
}
