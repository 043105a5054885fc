/*
 * An application that puts the library on its classpath: its UIs and views are found through
 * their annotations, and the library's configuration comes through Spring Boot's auto-configuration.
 */
package org.vaadin.spring.example

import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication

@SpringBootApplication
class ExampleApplication {

	static void main(String[] args) {
		SpringApplication.run(ExampleApplication, args)
	}
}
