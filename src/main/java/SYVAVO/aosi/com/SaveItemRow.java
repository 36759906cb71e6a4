package SYVAVO.aosi.com;

/**
 * One row of the channel list: its icon and title.
 */
public class SaveItemRow {
	private int icon;
	private String title;

	/** The third value (a row's extra text) is always null here, and no row shows it. */
	public SaveItemRow(int icon, String title, String extra) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
