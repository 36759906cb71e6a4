package SYVAVO.aosi.com;

import java.util.ArrayList;

/**
 * Holds what the app's screens share: the channel list (titles, icons and rows), the version read
 * from the list host, the notice title and lines, and the link the player plays.
 */
public class Common {
	private static Common instance;

	private ArrayList<String> array = new ArrayList<String>();
	private ArrayList<Integer> arraybitmap = new ArrayList<Integer>();
	private ArrayList<SaveItemRow> arraySaveRow = new ArrayList<SaveItemRow>();
	private ArrayList<String> arraynotice = new ArrayList<String>();
	private String version = "";
	private String versionCodeSame = "";
	private String link = "";

	public static Common getInstance() {
		if (instance == null)
			instance = new Common();
		return instance;
	}

	public ArrayList<String> getArray() {
		return array;
	}

	public ArrayList<Integer> getArraybitmap() {
		return arraybitmap;
	}

	public void setArraybitmap(ArrayList<Integer> icons) {
		arraybitmap = icons;
	}

	public ArrayList<SaveItemRow> getArraySaveRow() {
		return arraySaveRow;
	}

	public void setArraySaveRow(ArrayList<SaveItemRow> rows) {
		arraySaveRow = rows;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<String> getarraynotice() {
		return arraynotice;
	}

	public void setarraynotice(ArrayList<String> notices) {
		arraynotice = notices;
	}

	/** The notice page's title. */
	public String getVersionCodeSame() {
		return versionCodeSame;
	}

	public void setVersionCodeSame(String title) {
		versionCodeSame = title;
	}

	/** The address VodPlayer plays. */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
