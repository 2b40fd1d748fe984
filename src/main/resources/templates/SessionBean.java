/*
 * Template of a session bean source with an empty class body.
 */
package ${ejb.packageName};

import weblogic.ejbgen.Session;

@Session(ejbName = "${ejb.className}")
public class ${ejb.className} {
}
