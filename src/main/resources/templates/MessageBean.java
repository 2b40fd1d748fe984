/*
 * Template of a message-driven bean source with an empty onMessage handler.
 */
package ${ejb.packageName};

import weblogic.ejbgen.MessageDriven;

@MessageDriven(ejbName = "${ejb.className}")
public class ${ejb.className} {

	public void onMessage(Object message) {
	}
}
