/*
 * The bean look-ups of ApplicationContextUtils over a plain bean factory, and the exceptions that
 * end a wrong scope, a duplicate and a missing bean.
 */
package org.vaadin.spring.util

import org.junit.Test
import org.springframework.beans.BeanInstantiationException
import org.springframework.beans.factory.NoUniqueBeanDefinitionException
import org.springframework.beans.factory.support.DefaultListableBeanFactory
import org.springframework.beans.factory.support.RootBeanDefinition

import static org.vaadin.spring.util.ApplicationContextUtils.*

class ApplicationContextUtilsTest {

	// The no-argument constructor leaves name as 'none' and the String one sets it, so a test can
	// tell which constructor built an instance.
	static class Thing {
		String name = 'none'

		Thing() {
		}

		Thing(String name) {
			this.name = name
		}
	}

	// A subclass of Thing, so a lookup by Thing also finds beans of Other.
	static class Other extends Thing {
		Other() {
		}

		Other(String name) {
			super(name)
		}
	}

	// No bean ever has this type. It serves the cases where no bean is found.
	static class Unused {
	}

	// Names beginning with 'other' get class Other and the rest Thing. Each has the given scope,
	// and only the bean named primary is marked primary. For example, [a: 'singleton', other:
	// 'singleton'] yields two beans that both match Thing.
	private static DefaultListableBeanFactory factory(Map<String, String> scopeByName, String primary = null) {
		def factory = new DefaultListableBeanFactory()
		scopeByName.each { name, scope ->
			def definition = new RootBeanDefinition(name.startsWith('other') ? Other : Thing)
			definition.scope = scope
			definition.primary = name == primary
			factory.registerBeanDefinition(name, definition)
		}
		factory
	}

	// Returns the class of whatever the closure throws, or null when it returns normally.
	private static Class<? extends Throwable> thrown(Closure call) {
		try {
			call()
		} catch (Throwable e) {
			return e.class
		}
		null
	}

	@Test
	void findsTheUniqueAndThePrimaryBeanName() {
		assert getUniqueBeanNameForType(factory(thing: 'singleton'), Thing) == 'thing'
		// No bean of the type gives null, not an exception.
		assert getUniqueBeanNameForType(factory([:]), Thing) == null
		// Thing and Other both match Thing, so two candidates and no primary fail.
		assert thrown { getUniqueBeanNameForType(factory(a: 'singleton', other: 'singleton'), Thing) } == NoUniqueBeanDefinitionException
		// Marking 'other' as primary settles the tie.
		assert getPrimaryBeanNameForType(factory([a: 'singleton', other: 'singleton'], 'other'), Thing) == 'other'
		assert thrown { getPrimaryBeanNameForType(factory(a: 'singleton', other: 'singleton'), Thing) } == NoUniqueBeanDefinitionException
	}

	@Test
	void getsTheBeanOrANewInstance() {
		def beans = factory(thing: 'prototype')
		// The bean named 'thing' exists, so it wins over the fallback class Other and the result
		// is the prototype Thing.
		assert getBeanOrInstance(beans, 'thing', Other).class == Thing
		// The extra argument is passed to the prototype's constructor, so Thing(String) sets the
		// name.
		assert getBeanOrInstance(beans, 'thing', Other, 'given').name == 'given'
		// With no bean of that name, the class is built directly with the arguments.
		assert getBeanOrInstance(factory([:]), 'missing', Thing, 'given').name == 'given'
		assert getBeanOrInstance(beans, Thing).class == Thing
		assert getBeanOrInstance(beans, Thing, 'given').name == 'given'
		assert getBeanOrInstance(factory([:]), Thing, 'given').name == 'given'
		assert getBeanOrInstance(factory([:]), Thing).name == 'none'
		// A class after the type is a fallback, used only when no bean of the type exists. Here
		// one does, so a Thing comes back.
		assert getBeanOrInstance(beans, Thing, Other).class == Thing
		def parent = factory(thing: 'singleton')
		// A lookup by type reaches the parent factory. The child has no definitions, yet it
		// returns the parent's singleton instance.
		assert getBeanOrInstance(new DefaultListableBeanFactory(parent), Thing).is(parent.getBean('thing'))
		// Unused has no bean, so the fallback class Other is built.
		assert getBeanOrInstance(factory([:]), Unused, Other).class == Other
		assert getBeanOrInstance(factory([:]), Thing, Thing, 'given').name == 'given'
	}

	@Test
	void getsSingletonAndPrototypeBeansOfTheirOwnScopeOnly() {
		def beans = factory(single: 'singleton', otherPrototype: 'prototype')
		def single = factory(single: 'singleton')
		// By type or by name, the singleton lookup returns the same instance.
		assert getSingletonBean(single, Thing).is(getSingletonBean(single, 'single'))
		// Each prototype lookup creates a new instance.
		assert !getPrototypeBean(beans, 'otherPrototype').is(getPrototypeBean(beans, 'otherPrototype'))
		assert getPrototypeBean(beans, Other).class == Other
		assert !getPrototypeBean(beans, Other).is(getPrototypeBean(beans, Other))
		assert getPrototypeBean(beans, 'otherPrototype', 'given').name == 'given'
		assert getPrototypeBean(beans, Other, 'given').name == 'given'
		// Asking for a bean in the other scope ends in BeanInstantiationException, in both
		// directions.
		assert thrown { getSingletonBean(beans, 'otherPrototype') } == BeanInstantiationException
		assert thrown { getPrototypeBean(beans, 'single') } == BeanInstantiationException
	}

	@Test
	void endsADuplicateOrAMissingBeanInSpringsOwnException() {
		def beans = factory(a: 'singleton', b: 'singleton')
		// Two singletons of type Thing make a lookup by type fail as not unique, whatever the
		// scope method.
		assert thrown { getSingletonBean(beans, Thing) } == NoUniqueBeanDefinitionException
		assert thrown { getPrototypeBean(beans, Thing) } == NoUniqueBeanDefinitionException
		// A type with no bean at all ends in IllegalArgumentException, even when constructor
		// arguments are given.
		[{ getSingletonBean(beans, Unused) }, { getPrototypeBean(beans, Unused) },
		 { getPrototypeBean(beans, Unused, 'given') }].each {
			assert thrown(it) == IllegalArgumentException
		}
	}
}
