/*
 * Holds an HTML template and a CSS string under the fixed id "web". Both stay null until set, and
 * setId ignores its argument.
 */
package com.sytenex.actualidaddos.data;

public class WebData implements SectionData  {

	public static final String ID = "web";
	
	private String htmlTemplate = null;
	private String css = null;
	
	
	public String getId() {
		return ID;
	}
	
	
	public String getHtmlTemplate() {
		return htmlTemplate;
	}
	public String getCss() {
		return css;
	}
	
	
	public void setHtmlTemplate(String htmlTemplate) {
		this.htmlTemplate = htmlTemplate;
	}
	public void setCss(String css) {
		this.css = css;
	}
	
	@Override
	public void setId(String id) {
	}
	
}
