/*
 * Stand-in for the WebLogic server's EJBGen annotation marking a bean class as a Entity bean.
 */
package weblogic.ejbgen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Entity
{
	/** The bean's name; EJBGen reports a bean without one. */
	String ejbName() default "";
}
