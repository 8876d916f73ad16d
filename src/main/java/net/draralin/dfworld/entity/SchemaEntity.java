/*
 * Holds the "tel:" scheme prefix used to spot phone links.
 */
package net.draralin.dfworld.entity;

public class SchemaEntity {
	private String tel = "tel:";

	public String getTel() {
		return tel;
	}
}
