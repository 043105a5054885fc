/*
 * Looks up Spring beans by name or type, enforcing that a type resolves to at most one bean, and
 * otherwise falls back to creating an instance directly with Groovy's reflective newInstance. Most
 * type-based methods first resolve a single bean name through getUniqueBeanNameForType, then
 * delegate to the matching name-based overload, so they share its duplicate check and ancestor
 * search. The name-based methods check the bean's scope before fetching it and raise
 * BeanInstantiationException on a mismatch. The class holds no state; every method is static.
 */
package org.vaadin.spring.util

import org.springframework.beans.BeanInstantiationException
import org.springframework.beans.factory.BeanFactory
import org.springframework.beans.factory.BeanFactoryUtils
import org.springframework.beans.factory.ListableBeanFactory
import org.springframework.beans.factory.NoSuchBeanDefinitionException
import org.springframework.beans.factory.NoUniqueBeanDefinitionException
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory

/**
 * Various utilities for use cases on a Spring Application Context.
 * 
 */
final class ApplicationContextUtils {

	// Static utility class, not meant to be instantiated.
	private ApplicationContextUtils() {
	}

	/**
	 * Retrieves the name of a unique bean of a specific type.
	 * This method will include ancestors in the search.
	 * 
	 * @param beanFactory the {@link ListableBeanFactory} that contains bean definitions.
	 * @param type the type of bean.
	 * @return the name of the bean, or null if no beans of the specified type are defined.
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean definition for the specified type.
	 */
	public static String getUniqueBeanNameForType(ListableBeanFactory beanFactory, Class<?> type) throws NoUniqueBeanDefinitionException {
		// The search covers this factory and its parent factories, so a bean defined only in a
		// parent still counts toward uniqueness.
		def beanNames = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(beanFactory, type)
		// Groovy's size() works on the returned array; two or more matches, e.g. ["a", "b"],
		// always raise, whatever their primary flags.
		if (beanNames.size() > 1)
			throw new NoUniqueBeanDefinitionException(type, beanNames)
		// No match yields null rather than an exception, which callers such as getBeanOrInstance
		// treat as "use the fallback".
		beanNames.length == 1 ? beanNames.first() : null
	}

	/**
	 * Retrieves the name of the primary bean of a specific type.
	 * This method will include ancestors in the search.
	 * 
	 * @param beanFactory the {@link ConfigurableListableBeanFactory} that contains bean definitions.
	 * @param type the type of bean.
	 * @return the name of the primary bean of the specified type, or null if no beans of the specified type are defined.
	 * @throws NoUniqueBeanDefinitionException if there are more than one primary bean of the specified type.
	 */
	public static String getPrimaryBeanNameForType(ConfigurableListableBeanFactory beanFactory, Class<?> type) throws NoUniqueBeanDefinitionException {
		def beanNames = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(beanFactory, type)
		// The primary flag is consulted only when there is a tie; a single match is returned even
		// if it is not marked primary.
		if (beanNames.size() > 1) {
			// findAll returns the names whose merged definition, in this factory or an ancestor,
			// is marked primary. With ["a", "b"] and only "b" primary, the result is "b".
			def primaryBeanNames = beanNames.findAll {
				beanName -> beanFactory.getMergedBeanDefinition(beanName)?.primary
			}
			// No primary, or more than one, among several candidates is reported the same way as
			// in getUniqueBeanNameForType.
			if (primaryBeanNames.size() != 1)
				throw new NoUniqueBeanDefinitionException(type, beanNames)
			return primaryBeanNames.first()
		}
		beanNames.length == 1 ? beanNames.first() : null
	}

	/**
	 * Gets a bean from a {@link BeanFactory} by its name, or if the specified name is null or empty, 
	 * creates a new instance of a fallback type.
	 * 
	 * @param context the Spring {@link BeanFactory}
	 * @param name bean name.
	 * @param fallbackType the fallback type that is instantiated if no bean name is specified.
	 * @param args optional arguments to pass to the constructor when instantiating a bean.
	 * 
	 * @return an instance of fallbackType if no beanName is provided, otherwise the bean value.
	 * 
	 * @throws BeanInstantiationException if instantiation of any bean fails.
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean of a specific type.
	 */
	public static <T> T getBeanOrInstance(BeanFactory context, String name, Class<? extends T> fallbackType, Object ... args) 
	throws BeanInstantiationException, NoUniqueBeanDefinitionException {
		def instance = null
		// A null name makes the safe-navigation comparison false, so null, empty and unknown names
		// all take the fallback branch, not only null or empty ones.
		if (name?.size() > 0 && context.containsBean(name)) {
			// Explicit arguments are passed only when some are given, so a no-argument call uses
			// the plain getBean lookup.
			if (args?.length > 0)
				instance = context.getBean(name, args)
			else
				instance = context.getBean(name)
		} else {
			// The varargs array is passed as the argument list, so Groovy selects the fallback
			// type's constructor matching those arguments; an empty array selects the no-argument
			// constructor.
			instance = fallbackType.newInstance(args)
		}
		return instance
	}

	/**
	 * Gets a bean from a {@link BeanFactory} by its type.
	 * <p>
	 * If there are no bean definitions of the specific
	 * type, a new instance of the specified type is returned.
	 * 
	 * @param context the Spring {@link ListableBeanFactory}
	 * @param beanType the type of bean.
	 * @param args optional arguments to pass to the constructor when instantiating a bean.
	 * 
	 * @return an instance of beanType if no bean definitions were found, otherwise the bean value.
	 * 
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean of a specific type.
	 */
	public static <T> T getBeanOrInstance(ListableBeanFactory context, Class<T> beanType, Object ... args) throws NoSuchBeanDefinitionException {
		// As in the other type lookups, getUniqueBeanNameForType searches this factory and its
		// ancestors and throws on duplicates.
		def beanName = getUniqueBeanNameForType(context, beanType)
		if (beanName)
			// The args array is forwarded even when empty.
			return context.getBean(beanName, args)
		// An empty or null argument list takes the no-argument constructor path; otherwise Groovy
		// matches a constructor to the given arguments.
		return args?.length > 0 ? beanType.newInstance(args) : beanType.newInstance()
	}

	/**
	 * Gets the unique bean of a specific type from a {@link ListableBeanFactory}, or if
	 * there is no bean of that type, a new instance of the fallback type is returned.
	 * 
	 * @param context the Spring {@link ListableBeanFactory}
	 * @param type the type of bean.
	 * @param fallbackType the fallback type that is instantiated if there is no bean of the specified type.
	 * @param args optional arguments to pass to the constructor when instantiating a bean.
	 * 
	 * @return an instance of fallbackType if no bean definitions were found, otherwise the bean value.
	 * 
	 * @throws BeanInstantiationException if instantiation of any bean fails.
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean of a specific type.
	 */
	public static <T> T getBeanOrInstance(ListableBeanFactory context, Class<T> type, Class<? extends T> fallbackType, Object ... args) 
	throws BeanInstantiationException, NoUniqueBeanDefinitionException {
		// Null here, when no bean of the type exists, steers the delegated call to its fallback
		// branch.
		def beanName = getUniqueBeanNameForType(context, type)
		// The String cast makes Groovy dispatch to the name-based overload even when beanName is
		// null, and args is passed on as the varargs array.
		return getBeanOrInstance(context, (String) beanName, fallbackType, args)
	}

	/**
	 * Gets a singleton bean from a {@link BeanFactory}  by its name.
	 * @param beanFactory the Spring {@link BeanFactory}
	 * @param name bean name
	 * @return the singleton bean
	 * @throws BeanInstantiationException if the bean is not a singleton bean.
	 */
	public static Object getSingletonBean(BeanFactory beanFactory, String name) throws BeanInstantiationException {
		if (!beanFactory.isSingleton(name)) {
			// The bean's type is looked up only to label the exception.
			def beanClass = beanFactory.getType(name)
			throw new BeanInstantiationException(beanClass, "Singleton bean required")
		}
		// The scope check above runs first, so this returns the shared instance only for
		// singleton-scoped names.
		return beanFactory.getBean(name)
	}

	/**
	 * Gets a singleton bean from a {@link BeanFactory} by its type.
	 * 
	 * @param context the Spring {@link ListableBeanFactory}
	 * @param type class
	 * @return the singleton bean of type {@link T}
	 * @throws BeanInstantiationException if there are no unique bean definitions of type {@link T}
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean definition of type {@link T}
	 */
	public static <T> T getSingletonBean(ListableBeanFactory context, Class<T> type) throws BeanInstantiationException, NoUniqueBeanDefinitionException {
		// Duplicate definitions of the type throw before any scope check happens.
		def beanName = getUniqueBeanNameForType(context, type)
		// The String cast makes Groovy dispatch to the name-based overload even when beanName is
		// null, so a missing bean ends in Spring's own exception.
		return getSingletonBean(context, (String) beanName)
	}

	/**
	 * Gets a prototype bean from a {@link BeanFactory} by its name.
	 * @param beanFactory the Spring {@link BeanFactory}
	 * @param name bean name
	 * @param args arguments to pass to the bean constructor when instantiating new beans.
	 * @return a new instance of the prototype bean
	 * @throws BeanInstantiationException if the bean is not a prototype bean.
	 */
	public static Object getPrototypeBean(BeanFactory beanFactory, String name, Object ... args) throws BeanInstantiationException {
		// The scope check happens before getBean, so a non-prototype bean is never created or
		// fetched through this path.
		if (!beanFactory.isPrototype(name)) {
			def beanClass = beanFactory.getType(name)
			throw new BeanInstantiationException(beanClass, "Prototype bean required")
		}
		// Explicit arguments go to the factory only when some are given, so a no-argument call
		// uses the plain getBean lookup.
		return args?.length > 0 ? beanFactory.getBean(name, args) : beanFactory.getBean(name)
	}

	/**
	 * Gets a prototype bean from a {@link BeanFactory} by its type.
	 * 
	 * @param beanFactory the Spring {@link BeanFactory}
	 * @param type class
	 * @param args arguments to pass to the bean constructor when instantiating new beans.
	 * @return a new instance of the prototype bean of type {@link T}
	 * @throws NoSuchBeanDefinitionException if there are no bean definitions of type {@link T}
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean definition of type {@link T}
	 */
	public static <T> T getPrototypeBean(ListableBeanFactory beanFactory, Class<T> type, Object ... args) throws BeanInstantiationException, NoUniqueBeanDefinitionException {
		// A duplicate check across ancestor factories runs first, as in the other type-based
		// lookups.
		def beanName = getUniqueBeanNameForType(beanFactory, type)
		return getPrototypeBean(beanFactory, (String) beanName, args)
	}

	/**
	 * Gets a prototype bean from a {@link BeanFactory} by its type.
	 * 
	 * @param beanFactory the Spring {@link BeanFactory}
	 * @param type class
	 * @return a new instance of the prototype bean of type {@link T}
	 * @throws NoSuchBeanDefinitionException if there are no bean definitions of type {@link T}
	 * @throws NoUniqueBeanDefinitionException if there are more than one bean definition of type {@link T}
	 */
	public static <T> T getPrototypeBean(ListableBeanFactory beanFactory, Class<T> type) throws BeanInstantiationException, NoUniqueBeanDefinitionException {
		// This delegates to the varargs overload, whose name-based call then takes no arguments.
		return getPrototypeBean(beanFactory, type, null)
	}
}
