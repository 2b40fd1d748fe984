/*
 * Template of an entity bean source whose ${ejb...} placeholders are filled in to give its
 * package, class, data source and a primary key field with getter and setter.
 */
package ${ejb.packageName};

import weblogic.ejbgen.Entity;

@Entity(ejbName = "${ejb.className}")
public class ${ejb.className} {

	/** The data source of the bean's table. */
	public static final String DATA_SOURCE = "${ejb.dataSource}";

	private ${ejb.primaryKeyClass} ${ejb.primaryKeyFieldName};

	public ${ejb.primaryKeyClass} get${ejb.primaryKeyFieldNameInitCap}() {
		return ${ejb.primaryKeyFieldName};
	}

	public void set${ejb.primaryKeyFieldNameInitCap}(${ejb.primaryKeyClass} ${ejb.primaryKeyFieldName}) {
		this.${ejb.primaryKeyFieldName} = ${ejb.primaryKeyFieldName};
	}
}
