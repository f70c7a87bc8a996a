/*
 * Boots a BlazeDS message broker servlet from the webapp's services-config.xml on the file system,
 * checks that the hintChannel destination is registered, and sends one message through MessageTool
 * without error. The servlet is destroyed in finally so the broker does not outlive the test.
 */
package framework.web.flex;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import flex.messaging.MessageBroker;
import flex.messaging.MessageBrokerServlet;

class MessageToolTest {

	@Test
	void messageReachesTheBrokerOfWebXml() throws Exception {
		MockServletConfig config = new MockServletConfig(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()),
				"messageBroker");
		config.addInitParameter("services.configuration.file", "/WEB-INF/flex/services-config.xml");
		MessageBrokerServlet servlet = new MessageBrokerServlet();
		servlet.init(config);
		try {
			// getMessageBroker(null) returns the default broker registered by the servlet's init.
			assertNotNull(MessageBroker.getMessageBroker(null).getRegisteredDestination("hintChannel"));
			assertDoesNotThrow(() -> MessageTool.sendMessage("新消息", 1L));
		} finally {
			servlet.destroy();
		}
	}
}
