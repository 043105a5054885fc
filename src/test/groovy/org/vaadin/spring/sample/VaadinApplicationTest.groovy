/*
 * Starts SampleApplication on Tomcat through Spring Boot's own auto-configuration and opens its
 * UIs as a browser does: a GET of the bootstrap page, then the POST that creates the UI.
 */
package org.vaadin.spring.sample

import com.vaadin.server.DefaultDeploymentConfiguration
import com.vaadin.server.UICreateEvent
import com.vaadin.server.VaadinRequest
import com.vaadin.server.VaadinServlet
import com.vaadin.server.VaadinServletRequest
import com.vaadin.server.VaadinServletService
import com.vaadin.ui.UI
import com.vaadin.util.CurrentInstance

import org.junit.Test
import org.junit.runner.RunWith
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.embedded.FilterRegistrationBean
import org.springframework.boot.context.embedded.LocalServerPort
import org.springframework.boot.context.embedded.ServletRegistrationBean
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.ApplicationContext
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.test.context.junit4.SpringRunner
import org.vaadin.spring.navigator.MappingsAwareViewProvider
import org.vaadin.spring.server.UIProviderFactoryBean

/**
 * RANDOM_PORT starts a real embedded server, so the tests speak HTTP to the port injected below.
 */
@RunWith(SpringRunner)
@SpringBootTest(classes = SampleApplication, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class VaadinApplicationTest {

	/** A UI that is no bean, so the provider creates it directly. */
	static class PlainUI extends UI {
		@Override
		protected void init(VaadinRequest request) {
		}
	}

	@LocalServerPort
	int port

	@Autowired
	ApplicationContext context

	@Test
	void registersTheBeansTheServletAndTheFilterOnIt() {
		['uiClassMappingsRegistry', 'viewMappingsRegistry', 'uiProviderFactory', 'viewProvider',
		 'vaadinServletRegistration', 'sessionFactory'].each { assert context.containsBean(it) }
		def servlet = context.getBean('vaadinServletRegistration', ServletRegistrationBean)
		assert servlet.urlMappings as Set == ['/*', '/admin/*', '/VAADIN/*'] as Set
		def filter = context.getBean(FilterRegistrationBean)
		// The filter is bound to the Vaadin servlet's registration, not to URL patterns of its
		// own.
		assert filter.servletRegistrationBeans == [servlet] as Set
	}

	@Test
	void answersTheBootstrapPageForEachUIAndNotFoundElsewhere() {
		['/', '/admin'].each {
			// A GET of a mapped path returns the bootstrap page, whose script calls
			// vaadin.initApplication.
			assert new URL("http://localhost:$port$it").text.contains('vaadin.initApplication(')
		}
		def unmapped = new URL("http://localhost:$port/nothing").openConnection() as HttpURLConnection
		assert unmapped.responseCode == 404
		assert new URL("http://localhost:$port/").openConnection().responseCode == 200
	}

	@Test
	void showsTheViewOfTheFragmentInTheUIOfThePath() {
		assert open('/', '').contains('home view')
		assert open('/', 'params/a/b').contains('params view [a/b]')
		// With or without the trailing slash, the path reaches AdminUI. The answer names the UI
		// class and contains its default view's label.
		['/admin', '/admin/'].each {
			def answer = open(it, '')
			assert answer.contains(AdminUI.name) && answer.contains('admin view')
		}
	}

	@Test
	void opensTheHibernateSessionForTheVaadinServlet() {
		assert open('/', 'session').contains('session open [true]')
	}

	@Test
	void createsANewUIWithANavigatorFromEachPrototype() {
		// A mock POST in its own service stands for the UI creation request. It is made current
		// for this test, and clearAll in finally leaves no thread-local state for later tests on
		// this thread.
		def request = new VaadinServletRequest(new MockHttpServletRequest('POST', '/'),
				new VaadinServletService(new VaadinServlet(), new DefaultDeploymentConfiguration(RootUI, new Properties())))
		CurrentInstance.set(VaadinRequest, request)
		try {
			// getBean with the factory's own class returns the factory bean itself. Its object is
			// the one MappingsAwareUIProvider it built.
			def provider = context.getBean(UIProviderFactoryBean).object
			def first = provider.createInstance(new UICreateEvent(request, RootUI))
			def second = provider.createInstance(new UICreateEvent(request, RootUI))
			// RootUI is a prototype, so two calls give two instances. The injected environment
			// shows that each came from the context.
			assert !first.is(second) && first.environment != null
			assert first.navigator != null && !first.navigator.is(second.navigator)
			assert first.navigator.getViewProvider('') instanceof MappingsAwareViewProvider

			// A UI that already has a navigator keeps it, and no view provider is added to it.
			def own = provider.createInstance(new UICreateEvent(request, OwnNavigatorUI))
			assert own.navigator.getViewProvider('') == null
			// PlainUI is no bean, yet it still gets a navigator.
			assert provider.createInstance(new UICreateEvent(request, PlainUI)).navigator != null

			try {
				provider.createInstance(new UICreateEvent(request, SingletonUI))
				// assert false throws an AssertionError, which is an Error. The RuntimeException
				// catch lets it through, so the test fails if no exception came.
				assert false
			} catch (RuntimeException e) {
				assert e.message == 'Singleton bean not allowed'
			}
		} finally {
			CurrentInstance.clearAll()
		}
	}

	/** The UI initialisation request that the browser sends after the bootstrap page. */
	private String open(String path, String fragment) {
		// Browsers never send the part after # in a request. The fragment reaches the server only
		// inside the URL-encoded v-loc parameter.
		def location = URLEncoder.encode("http://localhost:$port$path#!$fragment", 'UTF-8')
		// Fixed browser details of the kind a browser sends with this request after loading the
		// bootstrap page.
		def query = 'v-browserDetails=1&theme=valo&v-appId=test&v-sh=900&v-sw=1440&v-cw=1440&v-ch=900' +
				'&v-curdate=1&v-tzo=0&v-dstd=0&v-rtzo=0&v-dston=false&v-vw=1440&v-vh=900&v-wn=test-0' +
				"&v-loc=$location"
		def connection = new URL("http://localhost:$port$path?$query").openConnection() as HttpURLConnection
		connection.requestMethod = 'POST'
		connection.doOutput = true
		// Closing the output stream sends the POST with an empty body before the answer is read.
		connection.outputStream.close()
		// The answer carries the new UI's initial state, which is why it contains the view's label
		// text.
		connection.inputStream.text
	}
}
