package SYVAVO.aosi.com;

// SKELETON: to be written.
public class SaveItemRow {

	public SaveItemRow(int icon, String title, String extra) {
	}
}
