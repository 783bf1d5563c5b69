/*
 * Holds one info row: its title, its value text, whether it is marked clickable, and the fragment
 * that owns it.
 */
package at.syritec.rmbt.info;

class InfoItem {
	final InfoFragment infoFragment;
	
	String title;
	String value;
	boolean clickable;
	
	InfoItem(final InfoFragment infoFragment, final String title, final String value, final boolean clickable) {
		this.infoFragment = infoFragment;
		this.title = title;
		this.value = value;
		this.clickable = clickable;
	}
}
